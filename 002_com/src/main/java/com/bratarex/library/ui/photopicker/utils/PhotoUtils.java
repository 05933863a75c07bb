package com.bratarex.library.ui.photopicker.utils;

import com.android.api.utils.bitmap.BitmapUtils;
import com.bratarex.library.ui.photopicker.beans.Photo;

import java.io.File;

/** Picture facts for picked files. */
public class PhotoUtils {

    /** The picture at the path with its EXIF rotation, or null when there is no such file. */
    public static Photo getPhoto(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return new Photo(path, BitmapUtils.readPictureDegree(path));
    }
}
