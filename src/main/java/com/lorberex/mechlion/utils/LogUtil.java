/*
 * Thin wrappers over android.util.Log for debug, warning and error levels. String.valueOf turns a
 * null message into "null" before it is logged.
 */
package com.lorberex.mechlion.utils;

import android.util.Log;

/**
 * Tagged logging through android.util.Log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
