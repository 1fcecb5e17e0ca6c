// Stand-in for JCore's JCollectionAuth (cn.jiguang.api.utils), which no registry serves: records
// whether the user allowed JPush to collect data.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static synchronized void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }
}
