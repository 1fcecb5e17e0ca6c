package com.lorberex.mechlion.utils;

import android.util.Log;

/**
 * Debug logging under one fixed tag.
 */
public class LogUtils {

    private static final String TAG = "mechlion";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
