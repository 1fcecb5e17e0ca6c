// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api), which no registry serves: the
// answer to setAlias (code 0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
