package com.galnolio.devicecheck;

import android.content.SharedPreferences;

import com.bangcle.andJni.JniLib1653468037;

public class PreferenceStore {
    public static SharedPreferences prefs;

    /**
     * Returns null when the store is unavailable, the key is absent or the stored value is empty.
     * On an exception, the key itself is reported.
     */
    public static String getString(String key, boolean decrypt) {
        String result = null;
        try {
            if (isAvailable()) {
                synchronized (PreferenceStore.class) {
                    if (prefs != null) {
                        String rawValue = prefs.getString(key, "");
                        if (rawValue.length() != 0) {
                            result = decrypt ? Utils.decrypt(rawValue) : rawValue;
                        }
                    }
                }
            }
        } catch (Exception error) {
            reportError(key);
        }
        return result;
    }

    public static void reportError(String message) {
        JniLib1653468037.cV(message, 74);
    }

    public static synchronized boolean isAvailable() {
        return JniLib1653468037.cZ(75);
    }

    /**
     * Returns true once the write is queued. apply() is asynchronous, so this does not confirm
     * that the value reached disk.
     */
    public static boolean putInt2(String key, int value) {
        boolean stored = false;
        try {
            if (isAvailable()) {
                // Only the null check is synchronized, and the write happens outside the lock.
                synchronized (PreferenceStore.class) {
                    if (prefs == null) {
                        return stored;
                    }
                }
                prefs.edit().putInt(key, value).apply();
                stored = true;
            }
        } catch (Exception error) {
        }
        return stored;
    }

    public static boolean putString2(String key, String value, boolean encrypt) {
        boolean stored = false;
        try {
            if (isAvailable()) {
                synchronized (PreferenceStore.class) {
                    if (prefs == null) {
                        return stored;
                    }
                    if (encrypt) {
                        value = Utils.encrypt(value);
                    }
                }
                prefs.edit().putString(key, value).apply();
                stored = true;
            }
        } catch (Exception error) {
        }
        return stored;
    }

    /**
     * Falls back to defaultValue when the store is unavailable or the read fails.
     */
    public static int getInt(String key, int defaultValue) {
        try {
            if (isAvailable()) {
                synchronized (PreferenceStore.class) {
                    if (prefs != null) {
                        defaultValue = prefs.getInt(key, defaultValue);
                    }
                }
            }
        } catch (Exception error) {
            reportError(key);
        }
        return defaultValue;
    }
}
