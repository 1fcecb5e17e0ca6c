// Stand-in for PictureSelector (com.luck.picture.lib), whose served versions have another API
// (androidx). Picking is the phone's part: openGallery(...).forResult(code) starts an
// ACTION_GET_CONTENT intent for result (see PictureSelectionModel); the picker answers with either
// a Serializable ArrayList<LocalMedia> under EXTRA_RESULT_MEDIA, or file Uris as the result's data /
// ClipData, which obtainMultipleResult turns into LocalMedia. The external preview methods start
// an ACTION_VIEW intent for the file.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** Result extra: the chosen media, a Serializable ArrayList of LocalMedia. */
    public static final String EXTRA_RESULT_MEDIA = "extra_result_media";
    /** Preview extras: the whole list shown and the position opened. */
    public static final String EXTRA_PREVIEW_MEDIA = "extra_preview_media";
    public static final String EXTRA_POSITION = "position";

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** mimeType: PictureMimeType.ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The media the picker returned in onActivityResult's data; an empty list when there are none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Serializable picked = data.getSerializableExtra(EXTRA_RESULT_MEDIA);
        if (picked != null) {
            result.addAll((List<LocalMedia>) picked);
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.add(toMedia(clip.getItemAt(i).getUri(), data.getType()));
            }
        } else if (data.getData() != null) {
            result.add(toMedia(data.getData(), data.getType()));
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri, String intentType) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        if (type == null) {
            type = intentType;
        }
        return new LocalMedia(path, type);
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        LocalMedia media = medias.get(position);
        Intent intent = viewIntent(media.getPath(), media.getPictureType() != null ? media.getPictureType() : "image/*");
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_PREVIEW_MEDIA, new ArrayList<>(medias));
        activity.startActivity(intent);
    }

    public void externalPictureVideo(String path) {
        activity.startActivity(viewIntent(path, "video/*"));
    }

    public void externalPictureAudio(String path) {
        activity.startActivity(viewIntent(path, "audio/*"));
    }

    private static Intent viewIntent(String path, String type) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
