// Stand-in for the bank mobile SDK's common log manager (com.symetor.common.log.MbsLogManager):
// writes the messages to android.util.Log under one tag.
package com.symetor.common.log;

import android.util.Log;

public class MbsLogManager {
    private static final String TAG = "MbsLog";

    public static void logD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logV(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void logW(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
