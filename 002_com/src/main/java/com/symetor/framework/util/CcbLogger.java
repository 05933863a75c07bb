package com.symetor.framework.util;

import android.util.Log;

/**
 * 框架日志.
 */
public class CcbLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable e) {
        Log.w(tag, String.valueOf(msg), e);
    }
}
