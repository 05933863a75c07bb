package com.cydetia.mobile.android.tools.sdcard;

import android.os.Environment;

/**
 * External storage state.
 */
public class SDCardUtil {

    /** true when external storage is mounted read-write */
    public static boolean checkSDCardState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
