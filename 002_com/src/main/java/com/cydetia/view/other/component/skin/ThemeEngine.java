package com.cydetia.view.other.component.skin;

import android.content.Context;
import android.graphics.Color;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The community's portal theme: named colours ("#RRGGBB") and properties, kept as JSON in the app
 * cache. A colour or property the theme lacks falls back to the given default.
 */
public class ThemeEngine {

    private static final String CACHE_KEY = "portal_theme_json";
    private static ThemeEngine instance;

    private Map<String, Object> theme = new HashMap<String, Object>();

    private ThemeEngine() {
        load(CacheAppData.read(context(), CACHE_KEY));
    }

    public static synchronized ThemeEngine getInstance() {
        if (instance == null) instance = new ThemeEngine();
        return instance;
    }

    private static Context context() {
        return DJUtil.application();
    }

    private void load(String json) {
        Map<String, Object> map = null;
        if (json != null && json.length() > 0) {
            try {
                map = JSONUtil.parseJSON(json, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (Exception ignored) {
            }
        }
        theme = map != null ? map : new HashMap<String, Object>();
    }

    /** Keeps a new theme (the portal theme as JSON) and uses it from now on. */
    public void loadThemeColorByJson(String json) {
        CacheAppData.keep(context(), CACHE_KEY, json);
        load(json);
    }

    /** The theme property as text, or null. */
    public String getProperties(String key) {
        Object v = theme.get(key);
        return v == null ? null : (v instanceof Double && ((Double) v) == Math.floor((Double) v)
                ? String.valueOf(((Double) v).longValue()) : String.valueOf(v));
    }

    /** The theme colour; black when the theme has none. */
    public int getColor(String key) {
        Integer c = parse(getProperties(key));
        return c != null ? c : Color.BLACK;
    }

    /** The theme colour, or the colour resource when the theme has none. */
    public int getColor(String key, int defaultColorRes) {
        Integer c = parse(getProperties(key));
        if (c != null) return c;
        return context().getResources().getColor(defaultColorRes);
    }

    private static Integer parse(String value) {
        if (value == null || value.length() == 0) return null;
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
