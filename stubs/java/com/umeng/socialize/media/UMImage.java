// Stand-in for Umeng share's UMImage (com.umeng.socialize.media), which no registry serves: holds
// the image it is given.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
