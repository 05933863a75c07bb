package com.cydetia.view.other.component.multimage.util;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The pictures picked so far in the picker (kept across its screens).
 */
public class Util {

    private static final String PREFS = "multimage";
    private static final String KEY = "selected_images";

    public static ArrayList<String> getSeletedImages(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        ArrayList<String> list = json == null ? null : JSONUtil.<ArrayList<String>>parseJSON(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        return list != null ? list : new ArrayList<String>();
    }

    public static void saveSelectedImags(Context context, ArrayList<String> images) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, JSONUtil.toJSON(images == null ? new ArrayList<String>() : images)).apply();
    }

    public static void clearSelectedImages(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).apply();
    }
}
