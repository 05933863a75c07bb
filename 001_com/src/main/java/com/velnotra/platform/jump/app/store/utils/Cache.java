package com.velnotra.platform.jump.app.store.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String cache of the applet store, kept in the app's private preferences file "jump_store_cache".
 */
public final class Cache {

    private static final String PREFS_NAME = "jump_store_cache";
    private static volatile Cache sInstance;

    private final SharedPreferences prefs;

    private Cache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Cache get(Context context) {
        if (sInstance == null) {
            synchronized (Cache.class) {
                if (sInstance == null) {
                    sInstance = new Cache(context);
                }
            }
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }
}
