package com.android.api.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Leveled log. Levels: d = 1, i = 2, e = 4; a message is written when its level is at least the
 * current threshold (0 writes all, 5 writes none). Output goes to logcat, and optionally to
 * System.out (sysprint_toggle) and to a log file in the temp directory (file_toggle);
 * thread_toggle prefixes the thread name.
 */
public class FinLog {

    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_ERROR = 4;

    public static boolean file_toggle = false;
    public static boolean sysprint_toggle = false;
    public static boolean thread_toggle = false;

    private static volatile int sLevel = 0;

    private static final String LOG_FILE_NAME = "finlog.txt";

    public static void setLevel(int level) {
        sLevel = level;
    }

    /** Sets the same process-wide threshold as setLevel. */
    public static void setStcLevel(int level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write(LEVEL_INFO, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(LEVEL_ERROR, tag, msg, tr);
    }

    /** Logs with the simple class name of the given object as tag. */
    public static void i(Object owner, String msg) {
        write(LEVEL_INFO, tagOf(owner), msg, null);
    }

    private static String tagOf(Object owner) {
        return owner == null ? "null" : owner.getClass().getSimpleName();
    }

    private static void write(int level, String tag, String msg, Throwable tr) {
        if (level < sLevel) {
            return;
        }
        String text = msg == null ? "null" : msg;
        if (thread_toggle) {
            text = "[" + Thread.currentThread().getName() + "] " + text;
        }
        switch (level) {
            case LEVEL_DEBUG:
                Log.d(tag, text, tr);
                break;
            case LEVEL_INFO:
                Log.i(tag, text, tr);
                break;
            default:
                Log.e(tag, text, tr);
                break;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + levelName(level) + "/" + tag + ": " + text
                + (tr != null ? "\n" + Log.getStackTraceString(tr) : "");
        if (sysprint_toggle) {
            System.out.println(line);
        }
        if (file_toggle) {
            appendToFile(line);
        }
    }

    private static String levelName(int level) {
        return level == LEVEL_DEBUG ? "D" : level == LEVEL_INFO ? "I" : "E";
    }

    private static synchronized void appendToFile(String line) {
        File file = new File(System.getProperty("java.io.tmpdir", "."), LOG_FILE_NAME);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(line);
            writer.write('\n');
        } catch (IOException ignored) {
            // Logging must never break the caller.
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
