// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app), which no registry serves. Sign-in
// through the Alipay app is not rebuilt: authV2 answers as the Alipay app does after the user
// agrees, resultStatus "9000" and result
// "success=true&result_code=200&auth_code=<code>&user_id=<id>". The code is for the one Alipay
// account signed in on the phone, which the host names with the system property "alipay.account"
// (default "user2088"): "auth_" + account, the same at every sign-in. user_id is "2088" followed by
// 12 digits computed from the code. An auth string (the backend's alipayAuthInfoStr, '&'-separated
// key=value pairs) without an app_id gets resultStatus "4000" (failed).
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /** Blocks like the real one, so it is called off the main thread. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> params = parse(authInfo);
        String authCode = "auth_" + System.getProperty("alipay.account", "user2088");
        Map<String, String> result = new HashMap<String, String>();
        if (params.get("app_id") == null) {
            result.put("resultStatus", "4000");
            result.put("memo", "系统异常");
            result.put("result", "");
            return result;
        }
        String userId = "2088" + String.format("%012d", (authCode.hashCode() & 0x7fffffffL) % 1000000000000L);
        result.put("resultStatus", "9000");
        result.put("memo", "处理成功");
        result.put("result", "success=true&result_code=200&auth_code=" + authCode + "&user_id=" + userId);
        return result;
    }

    private static Map<String, String> parse(String authInfo) {
        Map<String, String> params = new HashMap<String, String>();
        if (authInfo == null) {
            return params;
        }
        for (String pair : authInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }
}
