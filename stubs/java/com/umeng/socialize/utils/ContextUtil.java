// Stand-in for Umeng share's ContextUtil (com.umeng.socialize.utils), which no registry serves. It
// knows the app through the application context that UMConfigure.preInit (the served Umeng common
// SDK, called in BaseApplication.onCreate) keeps in UMGlobalContext.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.commonsdk.service.UMGlobalContext;

public class ContextUtil {

    /** The app's package name, or "" before Umeng has been initialised. */
    public static String getPackageName() {
        Context context = UMGlobalContext.getAppContext();
        return context == null ? "" : context.getPackageName();
    }
}
