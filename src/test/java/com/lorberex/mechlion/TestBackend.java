package com.lorberex.mechlion;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

/**
 * The backend stand-in for tests: started once per test JVM on a free port, unless the system
 * property "mechlion.server" already names one (as the README's start command does).
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static synchronized void start() {
        if (System.getProperty("mechlion.server") == null) {
            BackendServer server = BackendServer.start(0);
            System.setProperty("mechlion.server", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    /** Runs the main looper until the condition holds; the app's worker threads answer in real time. */
    public static void waitFor(Callable<Boolean> condition) {
        Instant end = Instant.now().plus(Duration.ofSeconds(20));
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (Instant.now().isAfter(end)) {
                    throw new AssertionError("condition not met in 20 s");
                }
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts to a backend path as the app does and returns the parsed answer. */
    public static JSONObject post(String path, Map<String, ?> params, String token) throws Exception {
        return new JSONObject(HttpUtils.RequestPost(HttpUtils.URL + path, params, token));
    }

    /**
     * Logs the user with this phone in through the quick login the app uses and stores the
     * session in the "userInfo" preferences under the keys LoginActivity writes.
     */
    public static SharedPreferences signIn(Context context, String phone) throws Exception {
        start();
        Map<String, String> params = new HashMap<>();
        params.put("mobile_phone", phone);
        params.put("type", "1");
        JSONObject data = post(NetHOSTConfig.SpeedyLogin_new, params, null).getJSONObject("data");
        SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"Authorization", "id", "s_id", "user_name", "role_name", "user_account",
                "remaining_sum", "credit_limit", "mobile_phone"}) {
            if (!data.isNull(key)) {
                editor.putString(key, data.getString(key));
            }
        }
        editor.commit();
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }
}
