package com.lorberex.mechlion.utils.videoCompressor;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Modal spinner shown while a picked video is being compressed.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage("正在压缩视频...");
        setCancelable(false);
    }
}
