package com.cydetia.view.other.component.multimage.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * External storage checks.
 */
public class SDcardUtil {

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether at least that many megabytes are free on external storage (internal when none). */
    public static boolean isAvaiableSpace(int megabytes) {
        try {
            String path = (hasExternalStorage() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory()).getPath();
            StatFs fs = new StatFs(path);
            return fs.getAvailableBytes() >= (long) megabytes * 1024 * 1024;
        } catch (Exception e) {
            return false;
        }
    }
}
