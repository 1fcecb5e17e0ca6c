/*
 * Logs a user in through two requests chained by OkManger callbacks. initLogin fetches a random
 * number, and onMakePassword turns that number, the user name and the password into a short hash
 * that it sends with the Wi-Fi MAC address. onJudgeLoginStatus then saves the user name and a
 * name-password hash in preferences on success, or shows a toast on failure. The context given to
 * initLogin is held by the single shared instance and used by the later steps. The string
 * constants name preference keys.
 */
package com.lorberex.mechlion.user;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorberex.mechlion.base.activity.WeiboDialogUtils;
import com.lorberex.mechlion.base.pay.bean.MyUserBean;
import com.lorberex.mechlion.user.model.UserBean;
import com.lorberex.mechlion.utils.GsonUtil;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.Md5AndSha1;
import com.lorberex.mechlion.utils.OkManger;

import java.util.HashMap;

import okhttp3.HttpUrl;

/**
 * 根据帐号生成登录哈希，登录成功后将帐号信息放进SharedPreferences
 */
public class LogInformation {

    public static final String CARD_ID = "card_id";
    public static final String CREATE_ID = "create_id";
    public static final String CREDIT_LIMIT = "credit_limit";
    public static final String FIRST = "first";
    public static final String FIRS_LOGIN = "firstLogin";
    public static final String FULL_NAME = "fullName";
    public static final String ID = "id";
    public static final String LOGIN_ID = "login_id";
    public static final String LOGIN_NAME = "loginName";
    public static final String LOGIN_NAME_ID = "loginNameId";
    public static final String MAIL = "mail";
    public static final String MOBILE_PHONE = "mobile_phone";
    public static final String NICK_NAME = "nick_name";
    public static final String ORAGNIZE_NAME = "oragnizeName";
    public static final String PASS_WORD = "pass_Word";
    public static final String PHONe_NUMBER = "phoneNum";
    public static final String PRO_TAG = "pro_tag";
    public static final String REMAINING_SUM = "remaining_sum";
    public static final String ROLE_ID = "roleID";
    public static final String ROLE_NAME = "role_name";
    public static final String SESSIONID = "sessionid";
    public static final String SEXY = "sexy";
    public static final String STATUS = "status";
    public static final String USER = "user";
    public static final String USER_ACCOUNT = "user_account";
    public static final String USER_ID = "userID";
    public static final String USER_INFO = "user_info";
    public static final String USER_PASSWORD = "user_password";

    public static final String USER_NAME = "user_name";

    public static final String R_NAME = "r_name";
    public static final String R_ID = "r_id";
    public static final String S_ID = "s_id";
    public static final String U_ID = "u_id";
    public static final String USER_NAME2 = "user_name2";


    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static volatile LogInformation logInformation = null;

    private Context mContext;
    private OkManger manger;
    /**
     * Message 1 closes loadingDialog1; onJudgeLoginStatus posts it 200 ms after a successful
     * login.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==1){
                //关闭加载对话框
                WeiboDialogUtils.closeDialog(loadingDialog1);
            }
        }
    };
    //定义对话框
    private Dialog loadingDialog1;
    //私有构造，外部通过getInstance获取
    private LogInformation(){
        manger = OkManger.getInstance();
    }

    //单例模式
    public static LogInformation getInstance(){
        // Creates the instance on the first call and returns the same one on every later call.
        if(logInformation == null){
            logInformation = new LogInformation();
        }
        return logInformation;
    }

    public void initLogin(final String userName, final String passWord, final Context mContext) {
        // Kept so the later callbacks can reach the Wi-Fi service and SharedPreferences; each call
        // replaces the context from the previous one.
        this.mContext=mContext;
        // resolve with an absolute path keeps only the scheme, host and port of HttpUtils.URL and
        // replaces its path.
        manger.get(HttpUrl.parse(HttpUtils.URL).resolve("/system/srv/login.ejs").toString(), new OkManger.Func1() {
            @Override
            public void onSuccess(String result) {
                final UserBean userBean= GsonUtil.GsonToBean(result,UserBean.class);
                onMakePassword(userBean.getLoginRand(),userName,passWord);
            }
        });
    }

    /**
     *
     * @param loginRand 服务器返回的登录随机数
     * @param userName  用户名
     * @param password  密码
     */
    private String hash2;
    /**
     * Also stores hash2 in a field so that onJudgeLoginStatus, which runs after the second request
     * returns, can save it.
     */
    private void onMakePassword(String loginRand,final String userName,final String password) {
        // loginRand must be a decimal integer string; otherwise Integer.valueOf throws inside the
        // callback.
        int rand = Integer.valueOf(loginRand);
        String hash1 = Md5AndSha1.sha1(userName + "-" + rand);
        hash2 = Md5AndSha1.sha1(userName + "-" + password);

        // 由随机数计算截取位置，组合两个哈希生成登录哈希
        int halfRand = (rand % 36) / 2;
        // Halving and then doubling rounds the remainder down to an even offset. For example, with
        // rand 1234: 1234 % 36 = 10 gives offset 10, 1234 % 34 = 10 gives 10, and 1234 % 32 = 18
        // gives 18. The possible ranges are 0–34, 0–32 and 0–30.
        int doubleHalfRand = new Double(Math.floor(halfRand * 2)).intValue();
        int halfRand2 = (rand % 34) / 2;
        int doubleHalfRand2 = new Double(Math.floor(halfRand2 * 2)).intValue();
        int halfRand3 = (rand % 32) / 2;
        int doubleHalfRand3 = new Double(Math.floor(halfRand3 * 2)).intValue();

        // Takes four characters from each hash at the same offset, so the largest end index is 38.
        String hash1t = hash1.substring(doubleHalfRand, doubleHalfRand + 4);
        String hash2t = hash2.substring(doubleHalfRand, doubleHalfRand + 4);

        // The two 4-character slices are hashed, six characters of that result are hashed again,
        // and eight characters of the final hash become passHash.
        String hash = Md5AndSha1.sha1(hash1t + hash2t);
        hash = Md5AndSha1.sha1(hash.substring(doubleHalfRand2, doubleHalfRand2 + 6));
        hash = hash.substring(doubleHalfRand3, doubleHalfRand3 + 8);

        //获取Mac地址
        WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userName", userName);
        paramsMap.put("passHash", hash);
        paramsMap.put("deviceId", mac);
        // The result is decided only in the success callback; no failure callback is registered
        // here.
        manger.putPararms(HttpUrl.parse(HttpUtils.URL).resolve("/API/My/Login").toString(), paramsMap, new OkManger.Func1() {
            @Override
            public void onSuccess(String json) {
                MyUserBean myUserBean=GsonUtil.GsonToBean(json,MyUserBean.class);
                // isLoginStatus chooses between saving the credentials and showing the failure
                // toast.
                onJudgeLoginStatus(myUserBean.isLoginStatus(),userName);
            }
        });


    }

    private void onJudgeLoginStatus(boolean loginStatus,String userName) {

        if(loginStatus){

            SharedPreferences sharedPreferences=mContext.getSharedPreferences(USER,Context.MODE_PRIVATE);
            // Success writes two preference files: "firstLogin" gets first=true, and "user" gets
            // the user name and hash2.
            SharedPreferences sf=mContext.getSharedPreferences(FIRS_LOGIN,Context.MODE_PRIVATE);
            // commit writes synchronously before the method continues.
            sf.edit().putBoolean(FIRST,true).commit();

            SharedPreferences.Editor editor=sharedPreferences.edit();

            editor.putString(USER_NAME,userName);
            editor.putString(PASS_WORD,hash2);
            editor.commit();

            //延迟发送信息到handler中，在handler中处理
            mHandler.sendEmptyMessageDelayed(1,200);

        }else{
            Toast.makeText(mContext,"登陆账户失败，请检查网络设置",Toast.LENGTH_SHORT).show();
        }

    }


}
