package com.symetor.fintech.app.commons.authv18.utils;

import android.content.Context;

import com.symetor.fintech.app.commons.base.widget.popup.FacePopPreferencesUtils;

/**
 * Preferences of the face authentication: the accepted agreement and the "do not ask again" flag,
 * in their own file.
 */
public class FacePreferencesUtils extends FacePopPreferencesUtils {
    private static final String FILE_NAME = "face_auth_data";

    public static void setParam(Context context, String key, Object object) {
        setParam(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, object);
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        return getParam(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
    }
}
