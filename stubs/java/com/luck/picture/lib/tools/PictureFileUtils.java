// Stand-in for PictureSelector's PictureFileUtils (com.luck.picture.lib), whose served versions
// have another API (androidx): clearing the picker's cache after an upload.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    /** Deletes the files (not the folders) in the app's external cache folder, where picked media are cached. */
    public static void deleteCacheDirFile(Context context) {
        File dir = context.getExternalCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }
}
