// Working replacement for PictureSelector 2.x (com.luck.picture.lib): opens the system gallery or
// camera through PictureSelectorActivity and hands the picked images back as LocalMedia files.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    static final String EXTRA_RESULT_MEDIA = "extraResultMedia";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /** The picked images in the result Intent (empty when there are none). */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Serializable media = data.getSerializableExtra(EXTRA_RESULT_MEDIA);
            if (media instanceof List) {
                return (List<LocalMedia>) media;
            }
        }
        return new ArrayList<LocalMedia>();
    }
}
