package com.galnolio.agent;

import android.content.SharedPreferences;

import com.bangcle.andJni.JniLib1660036893;

public class Prefs {
    public static SharedPreferences prefs;

    public Prefs() {
    }

    /**
     * Returns null when prefs are unavailable or unset, when the value is missing or empty, or on
     * any exception, which is reported with the key; with encrypt the stored value is decrypted
     * first.
     */
    public static String getValue(String key, boolean encrypt) {
        String value;
        String value2 = null;
        try {
            if (isAvailable()) {
                synchronized (Prefs.class) {
                    if (prefs != null && (value = prefs.getString(key, "")).length() != 0) {
                        value2 = value;
                        if (encrypt) {
                            value2 = Crypto.decrypt(value2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            reportError(key);
        }
        return value2;
    }

    public static void reportError(String key_from) {
        JniLib1660036893.cV(key_from, 43);
    }

    public static synchronized boolean isAvailable() {
        boolean cZ;
        synchronized (Prefs.class) {
            cZ = JniLib1660036893.cZ(44);
        }
        return cZ;
    }

    /**
     * True means the write was queued; apply() is asynchronous. Exceptions give false and are not
     * reported.
     */
    public static boolean putValue(String key, String value, boolean encrypt) {
        boolean result = false;
        try {
            if (isAvailable()) {
                synchronized (Prefs.class) {
                    if (prefs == null) {
                        return result;
                    }
                    if (encrypt) {
                        value = Crypto.encrypt(value);
                    }
                }
                // The write itself happens outside the lock.
                prefs.edit().putString(key, value).apply();
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
