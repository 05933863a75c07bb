package com.bratarex.library.utils;

import android.os.Build;

/** Platform level checks. */
public class SDKVersionUtil {

    /** Android 2.2 (API 8) or later. */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /** Android 4.0 (API 14) or later. */
    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
