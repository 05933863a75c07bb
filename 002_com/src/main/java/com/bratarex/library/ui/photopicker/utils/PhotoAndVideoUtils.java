package com.bratarex.library.ui.photopicker.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** Tells videos from pictures among picked files. */
public class PhotoAndVideoUtils {

    /** True when the file's extension is a video type (mp4, 3gp, mov, ...). */
    public static boolean isVideoPath(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) {
            return mime.startsWith("video/");
        }
        return ext.equals("mp4") || ext.equals("3gp") || ext.equals("mov") || ext.equals("mkv")
                || ext.equals("avi") || ext.equals("wmv") || ext.equals("flv");
    }
}
