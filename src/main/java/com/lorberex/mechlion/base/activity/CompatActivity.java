package com.lorberex.mechlion.base.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: a support activity with one modal loading dialog.
 */
public abstract class CompatActivity extends AppCompatActivity {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog loadingDialog;

    /** Layout holding the activity's fragments, or 0 when the activity sets its own content. */
    protected abstract int fragmentLayoutId();

    /** Shows the loading dialog with msg, replacing one that is still open. */
    public void startLoadingDialog(String msg) {
        WeiboDialogUtils.closeDialog(loadingDialog);
        loadingDialog = WeiboDialogUtils.createLoadingDialog(this, msg);
    }

    /** Closes the loading dialog delayMs milliseconds from now, on the main thread. */
    public void stopLoadingDialog(int delayMs) {
        final Dialog dialog = loadingDialog;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeiboDialogUtils.closeDialog(dialog);
                if (loadingDialog == dialog) {
                    loadingDialog = null;
                }
            }
        }, delayMs);
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        WeiboDialogUtils.closeDialog(loadingDialog);
        loadingDialog = null;
        super.onDestroy();
    }
}
