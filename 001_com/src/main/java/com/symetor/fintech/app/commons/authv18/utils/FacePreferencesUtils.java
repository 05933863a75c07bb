package com.symetor.fintech.app.commons.authv18.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the face authentication: the accepted agreement and the "do not ask again" flag.
 */
public class FacePreferencesUtils {
    private static final String FILE_NAME = "face_auth_data";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object != null) {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
