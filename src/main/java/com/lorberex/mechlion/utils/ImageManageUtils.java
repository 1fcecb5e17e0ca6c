package com.lorberex.mechlion.utils;

import android.graphics.Bitmap;

public class ImageManageUtils {

    private static final int MAX_SIDE = 1280;

    /** Scales the bitmap down so that its longer side is at most 1280 px; smaller ones come back as they are. */
    public static Bitmap compressScale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }
}
