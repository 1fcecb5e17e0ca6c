// Stand-in for JVerification's JVerificationInterface (cn.jiguang.verifysdk.api), which no registry
// serves. One-click login through the mobile operator is a sign-in service and is not rebuilt:
// every request answers, on the main looper, that one-click login is not available here.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    /** The code every callback gets: one-click login is not available. */
    public static final int CODE_NOT_AVAILABLE = -1;
    private static final String MSG_NOT_AVAILABLE = "one-click login is not available";

    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
            }
        });
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
            }
        });
    }

    /** No login page is ever shown, so there is none to close. */
    public static void dismissLoginAuthActivity() {
    }
}
