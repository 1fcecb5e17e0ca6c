package com.lorberex.mechlion.views.horizontal_menu.utils;

import android.content.Context;

/**
 * Screen size, read from the application context given to init.
 */
public class ScreenUtil {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Current screen width in pixels.
     */
    public static int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }
}
