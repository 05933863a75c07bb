package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;

import com.symetor.fintech.app.commons.base.widget.popup.FacePopPreferencesUtils;

/**
 * Plain app preferences (not encrypted): the elder-mode flag and small flags of the dialogs. They
 * lie in the app's "share_date" file, where ServiceLoadUtil reads the guest id back.
 */
public class SharedPreferencesUtils extends FacePopPreferencesUtils {
    private static final String FILE_NAME = "share_date";
    private static final String KEY_AGED_TAG = "agedTag";

    /** 0 for the normal screens, 1 for the elder-friendly (large text) mode. */
    public static int getAgedTag(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(KEY_AGED_TAG, 0);
    }

    public static void setParam(Context context, String key, Object object) {
        setParam(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, object);
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        return getParam(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
    }
}
