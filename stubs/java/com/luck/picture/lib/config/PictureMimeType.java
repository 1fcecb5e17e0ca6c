// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib), whose served versions have
// another API (androidx): the gallery kinds to open and the kind of a picked file's MIME type.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    /**
     * The kind of a MIME type such as "image/jpeg": TYPE_IMAGE, TYPE_VIDEO or TYPE_AUDIO; 0 for
     * anything else (or null).
     */
    public static int pictureToVideo(String pictureType) {
        if (pictureType == null) {
            return 0;
        }
        if (pictureType.startsWith("image")) {
            return PictureConfig.TYPE_IMAGE;
        }
        if (pictureType.startsWith("video")) {
            return PictureConfig.TYPE_VIDEO;
        }
        if (pictureType.startsWith("audio")) {
            return PictureConfig.TYPE_AUDIO;
        }
        return 0;
    }
}
