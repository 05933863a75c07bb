package com.cydetia.mobile.android.tools.log;

import android.util.Log;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * Logcat logging. Debug and info lines are written only when debug is on; errors always.
 */
public class Logger {

    private static final String DEFAULT_TAG = "djsq";

    public static void D(String tag, String msg) {
        if (DJUtil.isDebug()) Log.d(tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        if (DJUtil.isDebug()) Log.i(tag, String.valueOf(msg));
    }

    public static void W(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void E(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, Throwable e) {
        Log.e(tag, e == null ? "null" : String.valueOf(e.getMessage()), e);
    }

    public static void E(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
