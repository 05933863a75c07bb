package com.ralmetra.log;

import android.util.Log;

/**
 * Debug log of the SDK; off unless switched on.
 */
public final class LogUtil {

    private static volatile boolean sEnabled = false;

    private LogUtil() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void log(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
