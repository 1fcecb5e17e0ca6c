package com.lorberex.mechlion.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlatformUtil {

    /** Whether the QQ app is installed. */
    public static boolean isQQClientAvailable(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so reaching the
            // next line means it is installed.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
