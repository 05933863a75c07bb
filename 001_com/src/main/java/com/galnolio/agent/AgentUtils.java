/*
 * Static helpers for the agent. Hex encoding, JSON merging, recursive deletion and file copying
 * are done in plain Java. Device token, stored values, initAgent and notifyEvent pass their
 * arguments and a fixed number to JniLib1660036893 calls instead. The two post methods hand a JSON
 * object to the Negotiator singleton with codes 100 and 101.
 */
package com.galnolio.agent;

import android.content.Context;

import com.bangcle.andJni.JniLib1660036893;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentUtils {
    public static String getDeviceToken() {
        return (String) JniLib1660036893.cL(74);
    }

    public static String getStoredValue(Context context, String key) {
        return (String) JniLib1660036893.cL(context, key, 75);
    }


    /**
     * Encodes each byte as two uppercase hex digits, high nibble first, so the result is twice the
     * input length. A null array throws on value.length and the method returns null.
     */
    public static String toHex(byte[] value) {
        char[] hex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        try {
            char[] tmp = new char[value.length * 2];
            int i = 0;

            for (byte b : value) {
                // b is sign-extended to int before the unsigned shift, and the mask keeps only the
                // high nibble. For 0xAB (-85) the int is 0xFFFFFFAB, the shift gives 0x0FFFFFFA,
                // and masking gives 10, which maps to 'A'.
                tmp[i++] = hex[b >>> 4 & 15];
                tmp[i++] = hex[b & 15];
            }

            return new String(tmp);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies every key of to into from, overwriting existing ones, and returns from itself rather
     * than a new object. If a JSONException stops the loop, the keys copied so far stay in from.
     */
    public static synchronized JSONObject mergeJson(JSONObject from, JSONObject to) {
        try {
            Iterator keys = to.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                from.put(key, to.get(key));
            }
        } catch (JSONException e) {
        }
        return from;
    }

    public static void initAgent(Context context) {
        JniLib1660036893.cV(context, 76);
    }

    /**
     * Children are deleted depth-first before their directory, because a directory delete only
     * succeeds once it is empty. Failures are ignored, and a path that doesn't exist is neither
     * file nor directory, so nothing happens.
     */
    public static void deleteRecursively(String s) {
        File file = new File(s);
        if (file.isFile()) {
            if (!file.delete()) {
                String info = file.getAbsolutePath() + " delete failed";
            }
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory can't be listed; then only the directory's
            // own delete below is attempted.
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child.getAbsolutePath());
                }
            }

            if (!file.delete()) {
                String info = file.getAbsolutePath() + " delete failed";
            }
        }

    }

    /**
     * Creates or truncates dest and copies source into it in 1024-byte chunks. Returns true only
     * if the whole read loop ran without an exception, so a missing source or an I/O error gives
     * false.
     */
    public static boolean copyFile(String source, String dest) {
        boolean result = false;
        InputStream is = null;
        OutputStream os = null;

        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream, which ends the loop. A 2500-byte file is written
            // as 1024, 1024 and 452 bytes.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            result = true;
        } catch (Exception e) {
        } finally {
            // Closing runs whether or not the copy succeeded, and errors while closing don't
            // change the result.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Always returns true; nothing about the post's outcome comes back to the caller.
     */
    public static boolean postUserCallback(JSONObject data) {
        Negotiator.getInstance().postMessage(data, 100);
        return true;
    }

    public static void notifyEvent(Context context, String str) {
        JniLib1660036893.cV(context, str, 77);
    }

    /**
     * Same shape as postUserCallback but with code 101, and it also always returns true.
     */
    public static boolean postExtensionMessage(JSONObject message) {
        Negotiator.getInstance().postMessage(message, 101);
        return true;
    }
}
