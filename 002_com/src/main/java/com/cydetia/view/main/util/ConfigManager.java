package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The bottom menus of the current community: kept in the user cache and held in memory
 * ({@link #bottoms}; set to null to force a reread).
 */
public class ConfigManager {

    public static List<MPresetMenuMini> bottoms;

    private static String key() {
        return "bottoms_" + DJCacheUtil.readCommunityID();
    }

    public static void keepBottoms(Context context, List<MPresetMenuMini> list) {
        bottoms = list;
        DJCacheUtil.keep(key(), JSONUtil.toJSON(list));
    }

    public static List<MPresetMenuMini> readBottoms(Context context) {
        if (bottoms == null) {
            String json = DJCacheUtil.read(key());
            if (json != null) {
                bottoms = JSONUtil.parseJSON(json, new TypeToken<List<MPresetMenuMini>>() {
                }.getType());
            }
        }
        return bottoms;
    }
}
