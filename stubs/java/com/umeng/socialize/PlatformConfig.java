// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize), which no registry serves: keeps
// the app id and secret given for each platform.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> platforms = new HashMap<String, String[]>();

    public static synchronized void setWeixin(String appId, String appSecret) {
        platforms.put("weixin", new String[]{appId, appSecret});
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        platforms.put("qzone", new String[]{appId, appKey});
    }
}
