// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib), whose served versions have
// another API (androidx): one picked media file, as PictureSelector.obtainMultipleResult gives it
// back. Serializable, so a picker can return a list of them as an extra.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;
    // the file's MIME type, e.g. "image/jpeg" or "video/mp4"
    private final String pictureType;
    private String compressPath;
    private boolean compressed;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
