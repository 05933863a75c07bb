package com.symetor.fintech.app.productions.bjtga.widget.photo.utils;

import android.os.Environment;

/**
 * Storage locations of the photo tools.
 */
public class FileUtils {
    /** The external storage root when mounted, else the data directory. */
    public static String getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return Environment.getDataDirectory().getAbsolutePath();
    }
}
