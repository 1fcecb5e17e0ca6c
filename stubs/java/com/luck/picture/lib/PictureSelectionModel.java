// Stand-in for PictureSelector's selection builder (com.luck.picture.lib), whose served versions
// have another API (androidx). Each option is kept as an extra (named like its method) of the
// ACTION_GET_CONTENT intent that forResult starts; the picker itself is the phone's part.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a system ACTION_GET_CONTENT intent rather than opening the library's own gallery screen,
 * so each option only becomes an extra that the phone's picker may ignore; cropping, compression,
 * camera and preview settings therefore have no effect here.
 */
public class PictureSelectionModel {
    /** Extra holding the already chosen media (Serializable ArrayList of LocalMedia). */
    public static final String EXTRA_SELECTION_MEDIA = "extra_selection_media";

    private final PictureSelector selector;
    private final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeType == PictureConfig.TYPE_IMAGE) {
            intent.setType("image/*");
        } else if (mimeType == PictureConfig.TYPE_VIDEO) {
            intent.setType("video/*");
        } else if (mimeType == PictureConfig.TYPE_AUDIO) {
            intent.setType("audio/*");
        } else {
            intent.setType("*/*");
        }
    }

    public PictureSelectionModel maxSelectNum(int n) {
        maxSelectNum = n;
        intent.putExtra("maxSelectNum", n);
        return this;
    }

    public PictureSelectionModel minSelectNum(int n) {
        intent.putExtra("minSelectNum", n);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int n) {
        intent.putExtra("imageSpanCount", n);
        return this;
    }

    /** PictureConfig.MULTIPLE (2) or single (1). */
    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        intent.putExtra("selectionMode", mode);
        return this;
    }

    public PictureSelectionModel previewImage(boolean b) {
        intent.putExtra("previewImage", b);
        return this;
    }

    public PictureSelectionModel previewVideo(boolean b) {
        intent.putExtra("previewVideo", b);
        return this;
    }

    public PictureSelectionModel compressGrade(int grade) {
        intent.putExtra("compressGrade", grade);
        return this;
    }

    public PictureSelectionModel isCamera(boolean b) {
        intent.putExtra("isCamera", b);
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean b) {
        intent.putExtra("isZoomAnim", b);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean b) {
        intent.putExtra("enableCrop", b);
        return this;
    }

    public PictureSelectionModel compress(boolean b) {
        intent.putExtra("compress", b);
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        intent.putExtra("glideOverrideWidth", width);
        intent.putExtra("glideOverrideHeight", height);
        return this;
    }

    public PictureSelectionModel isGif(boolean b) {
        intent.putExtra("isGif", b);
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean b) {
        intent.putExtra("freeStyleCropEnabled", b);
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean b) {
        intent.putExtra("circleDimmedLayer", b);
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean b) {
        intent.putExtra("showCropFrame", b);
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean b) {
        intent.putExtra("showCropGrid", b);
        return this;
    }

    public PictureSelectionModel previewEggs(boolean b) {
        intent.putExtra("previewEggs", b);
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        if (selected != null) {
            intent.putExtra(EXTRA_SELECTION_MEDIA, new ArrayList<>(selected));
        }
        return this;
    }

    /** Starts the picker; its answer reaches onActivityResult with this request code. */
    public void forResult(int requestCode) {
        // EXTRA_ALLOW_MULTIPLE carries no count, so the picker may return more than maxSelectNum
        // items, unlike the library, which caps the selection.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1);
        selector.startForResult(intent, requestCode);
    }
}
