package com.cydetia.android.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON conversion through Gson.
 */
public class JSONUtil {

    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String toJSON(Object o) {
        // an exception (the providers log the failure) is written as its text: Gson cannot walk a Throwable
        if (o instanceof Throwable) return GSON.toJson(String.valueOf(o));
        return GSON.toJson(o);
    }

    public static <T> T parseJSON(String json, Class<T> cls) {
        if (json == null) return null;
        return GSON.fromJson(json, cls);
    }

    public static <T> T parseJSON(String json, Type type) {
        if (json == null) return null;
        return GSON.fromJson(json, type);
    }

    /** The bean's non-null fields as a name-to-text map (nested values as JSON text). */
    public static Map<String, String> BeanToMap(Object bean) {
        Map<String, String> map = new HashMap<String, String>();
        if (bean == null) return map;
        JsonElement tree = GSON.toJsonTree(bean);
        if (!tree.isJsonObject()) return map;
        JsonObject jo = tree.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : jo.entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) continue;
            map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }
}
