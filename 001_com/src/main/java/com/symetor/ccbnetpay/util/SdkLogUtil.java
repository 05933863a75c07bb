package com.symetor.ccbnetpay.util;

import android.util.Log;

/**
 * Log of the CCB net pay SDK.
 */
public class SdkLogUtil {
    private static final String TAG = "CCB_SDK_LOG";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
