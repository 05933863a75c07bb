package com.zalrivel.pullchat.utils;

import android.util.Log;

/** Debug log of the live room (tag "pullchat"). */
public class MyLog {

    private static final String TAG = "pullchat";

    public static void d(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
