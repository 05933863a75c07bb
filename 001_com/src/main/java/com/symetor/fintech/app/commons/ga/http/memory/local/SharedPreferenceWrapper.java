package com.symetor.fintech.app.commons.ga.http.memory.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences file of the locally kept server tables (error codes).
 */
public class SharedPreferenceWrapper {
    private static final String FILE_NAME = "ga_local_data";

    public static void setParam(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static Object getParam(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }
}
