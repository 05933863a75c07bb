package com.symetor.fintech.app.commons.core.utils.log;

import android.util.Log;

/**
 * Log wrapper that can be switched off for release builds (init(false)).
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "LogUtils";
    private static boolean sEnabled = true;

    public static void init(boolean enabled) {
        sEnabled = enabled;
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
