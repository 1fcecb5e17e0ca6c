// Stand-in for JPush's JPushConfig (cn.jpush.android.data), which no registry serves: the settings
// handed to JPushInterface.init.
package cn.jpush.android.data;

public class JPushConfig {
    private String appKey;

    public void setjAppKey(String appKey) {
        this.appKey = appKey;
    }
}
