/*
 * Logging helper that, when enabled, prefixes each message with the calling thread and the first
 * stack frame outside Thread and LogUtil. It then passes the message to a splitter for its level.
 * Each splitter steps through the text in pieces of 2001 characters minus the tag length.
 */
package com.symetor.riskstublib;

/**
 * 简单的日志系统
 */
public class LogUtil {

    public final static String TAG = "testlog";

    /**
     * Starts true, and every public method checks it before doing any work.
     */
    private static boolean enabled = true;

    /**
     * Skips native frames and frames belonging to Thread and LogUtil, so the first remaining frame
     * is the caller; if none is found it returns null, and decorate then prefixes "null ".
     */
    private static String callerLocation() {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces != null) {
            for (StackTraceElement trace : traces) {
                if (!trace.isNativeMethod()
                        && !trace.getClassName().equals(Thread.class.getName())
                        && !trace.getClassName().equals(LogUtil.class.getName())) {
                    return "[Thread : " + Thread.currentThread().getName() + " , at " + trace.getClassName() + "." + trace.getMethodName() + "(" + trace.getFileName() + ":" + trace.getLineNumber() + ")]";
                }
            }
        }
        return null;
    }

    /**
     * 对长文字按长度进行分割
     */
    private static void splitForDebug(String tag, String msg) {
        // For the tag "testlog" (7 characters) each piece is 1994 characters, so a 4000-character
        // message loops twice and ends with the last 12 characters.
        int max = 2 * 1000 + 1 - tag.length();
        while (msg.length() > max) {
            msg.substring(0, max);
            msg = msg.substring(max);
        }
    }

    private static void splitForInfo(String tag, String msg) {
        int max = 2 * 1000 + 1 - tag.length();
        while (msg.length() > max) {
            msg.substring(0, max);
            msg = msg.substring(max);
        }
    }

    private static void splitForVerbose(String tag, String msg) {
        int max = 2 * 1000 + 1 - tag.length();
        while (msg.length() > max) {
            msg.substring(0, max);
            msg = msg.substring(max);
        }
    }

    private static void splitForWarn(String tag, String msg) {
        int max = 2 * 1000 + 1 - tag.length();
        while (msg.length() > max) {
            msg.substring(0, max);
            msg = msg.substring(max);
        }
    }

    private static void splitForError(String tag, String msg) {
        int max = 2 * 1000 + 1 - tag.length();
        while (msg.length() > max) {
            msg.substring(0, max);
            msg = msg.substring(max);
        }
    }

    /** debug */
    public static void d(String tag, String msg) {
        if(enabled) {
            splitForDebug(tag, decorate(msg));
        }
    }

    /** info */
    public static void i(String tag, String msg) {
        if(enabled) {
            splitForInfo(tag, decorate(msg));
        }
    }

    /** verbose */
    public static void v(String tag, String msg) {
        if(enabled) {
            splitForVerbose(tag, decorate(msg));
        }
    }

    /** warn */
    public static void w(String tag, String msg) {
        if(enabled) {
            splitForWarn(tag, decorate(msg));
        }
    }

    /** error */
    public static void e(String tag, String msg) {
        if(enabled) {
            splitForError(tag, decorate(msg));
        }
    }

    private static String decorate(String msg) {
        return callerLocation() + " " + msg;
    }

}
