package com.symetor.hce.PBOCHCE.util;

import android.util.Log;

/**
 * HCE 模块日志.
 */
public class MyLog {
    private static final String TAG = "PBOCHCE";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
