// Stand-in for Banner 1.x's ImageLoader (com.youth.banner.loader), which no registry serves: the
// abstract base of a loader that shows one banner image in its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
