package com.galnolio.agent;

import android.util.Log;

import com.bangcle.andJni.JniLib1660036893;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    public static void log(int priority, String tag, Object message) {
        String fullTag;
        String log_body = null;
        if (tag == null) {
            fullTag = "Controller ";
        } else {
            fullTag = String.format("%s.%s", new Object[]{"Controller ", tag});
        }
        // Tags are cut to 23 characters, the older android.util.Log limit; "Controller
        // .NetworkManager" (26) loses its last 3.
        if (fullTag.length() > 23) {
            fullTag = fullTag.substring(0, 23);
        }
        // A message that is neither a String nor a Throwable, including null, logs nothing.
        if (message instanceof String) {
            log_body = (String) message;
        } else if (message instanceof Throwable) {
            StringWriter stringWriter = new StringWriter();
            ((Throwable) message).printStackTrace(new PrintWriter(stringWriter));
            log_body = stringWriter.getBuffer().toString();
        }
        if (log_body != null) {
            if (log_body.length() < 4000) {
                Log.println(priority, fullTag, log_body);
                return;
            }
            // Long messages are printed in chunks of 4000 characters
            for (int log_from = 0; log_from < log_body.length(); log_from += 4000) {
                int log_to = log_from + 4000;
                if (log_to >= log_body.length()) {
                    log_to = log_body.length();
                }
                Log.println(priority, fullTag, log_body.substring(log_from, log_to));
            }
        }
    }

    public static void printNative(String content) {
        JniLib1660036893.cV(content, 34);
    }
}
