/*
 * Makes the status bar a black tint over content that extends beneath it, on API 21 and newer.
 */
package com.lorberex.mechlion.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Lets the content draw under a status bar tinted black at statusBarAlpha (0 = fully
     * transparent). needOffsetView, when given, is moved down by the status bar's height.
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        // setStatusBarColor exists only from API 21, so older devices are left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent flag is cleared because it would override the colour set below;
        // LAYOUT_FULLSCREEN lets content start at the top of the screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // For example, alpha 112 gives black at about 44% opacity.
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        if (needOffsetView != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // If the system dimension is not found, height stays 0 and the margin is unchanged.
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // The view's layout params must be margin params, or this cast throws.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            // The height is added to the existing margin, so each call moves the view down again.
            lp.topMargin += height;
            needOffsetView.setLayoutParams(lp);
        }
    }
}
