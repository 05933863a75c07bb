package com.velnotra.platform.jump.core.utils;

import android.util.Log;

/**
 * Debug log of the jump platform; prints only after setDebug(true).
 */
public final class TraceUtil {

    private static final String DEFAULT_TAG = "jump";
    private static volatile boolean sDebug = false;

    private TraceUtil() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }
}
