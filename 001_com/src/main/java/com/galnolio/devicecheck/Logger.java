package com.galnolio.devicecheck;

import android.util.Log;

import com.bangcle.andJni.JniLib1653468037;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    public static void log(int priority, String tag, Object message) {
        // Android rejects log tags longer than 23 characters on older releases, so the tag is
        // truncated.
        String tagStr = tag == null ? "Controller " : String.format("%s.%s", "Controller ", tag);
        if (tagStr.length() > 23) {
            tagStr = tagStr.substring(0, 23);
        }
        String content = null;
        // Messages that are neither String nor Throwable are silently dropped.
        if (message instanceof String) {
            content = (String) message;
        } else if (message instanceof Throwable) {
            Throwable thr = (Throwable) message;
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            thr.printStackTrace(pw);
            StringBuffer buffer = sw.getBuffer();
            content = buffer.toString();
        }
        if (content != null) {
            int LOG_LIMIT = 4000;
            if (content.length() < LOG_LIMIT) {
                Log.println(priority, tagStr, content);
                return;
            }
            // Logcat truncates long entries, so content of 4000 characters or more is split into
            // 4000-character chunks. For example, 9000 characters produce chunks of 4000, 4000 and
            // 1000.
            for (int i = 0; i < content.length(); i += LOG_LIMIT) {
                final int stop = Math.min(content.length(), i + LOG_LIMIT);
                Log.println(priority, tagStr, content.substring(i, stop));
            }
        }
    }

    public static void reportError(String message) {
        JniLib1653468037.cV(message, 70);
    }
}
