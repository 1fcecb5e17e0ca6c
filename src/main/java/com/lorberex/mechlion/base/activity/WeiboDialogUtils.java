/*
 * Builds a titleless loading dialog from views made in code and dismisses it again; the caller
 * keeps the returned Dialog and later hands it to closeDialog.
 */
package com.lorberex.mechlion.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal loading dialog: a spinning ProgressBar above a message.
 */
public class WeiboDialogUtils {

    /** Builds and shows the dialog; a touch outside does not close it. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // 16dp turned into pixels, e.g. 32 px on a screen of density 2.0; the message gets half of
        // that as its top gap.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Does nothing for null or for a dialog no longer showing, so it can be called whether or not
     * one is open.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
