package com.obvalin.teatalk.utils;

import android.util.Log;

/**
 * Call tracing of the SDK. T/T2 log the calling class and method with an optional message:
 * T only while tracing is switched on (setOpen), T2 always. F/F2 report faults: F at warn level
 * while tracing is on, F2 always at error level.
 */
public class Trace {

    private static final String TAG = "Trace";
    /** Whether T and F log; also switched by setOpen. */
    public static volatile boolean isOpen = false;

    public static void setOpen(boolean open) {
        isOpen = open;
    }

    private static String caller(Object message) {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        // skip the runtime frames, then caller() and T/F..., to reach the traced method
        int i = 0;
        while (i < st.length && !Trace.class.getName().equals(st[i].getClassName())) i++;
        while (i < st.length && Trace.class.getName().equals(st[i].getClassName())) i++;
        String where = "";
        if (i < st.length) {
            StackTraceElement e = st[i];
            String cls = e.getClassName();
            where = cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(" + e.getLineNumber() + ")";
        }
        return message == null ? where : where + " " + message;
    }

    public static void T() {
        if (isOpen) Log.d(TAG, caller(null));
    }

    public static void T(Object message) {
        if (isOpen) Log.d(TAG, caller(String.valueOf(message)));
    }

    public static void T2() {
        Log.i(TAG, caller(null));
    }

    public static void T2(Object message) {
        Log.i(TAG, caller(String.valueOf(message)));
    }

    public static void F() {
        if (isOpen) Log.w(TAG, caller(null));
    }

    public static void F(Object message) {
        if (isOpen) Log.w(TAG, caller(String.valueOf(message)));
    }

    public static void F2() {
        Log.e(TAG, caller(null));
    }

    public static void F2(Object message) {
        Log.e(TAG, caller(String.valueOf(message)));
    }
}
