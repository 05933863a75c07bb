package com.velnotra.platform.jump.lib.stats.jump.analytics.utils;

import android.util.Log;

/**
 * Log of the statistics library; debug output is switched by the reporter config.
 */
public final class JALogger {

    private static volatile boolean sDebug = false;

    private JALogger() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Errors are always logged, with the exception attached.
     */
    public static void handleException(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
