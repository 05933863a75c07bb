package lib.json.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON text to and from plain maps and lists.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Parses a JSON object into a map; nested objects become maps and arrays lists.
     */
    public static Map<String, Object> parse(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    public static String toJson(Map<String, ?> map) {
        return toJsonObject(map).toString();
    }

    static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.opt(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    static JSONObject toJsonObject(Map<String, ?> map) {
        JSONObject object = new JSONObject();
        if (map == null) {
            return object;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                object.put(entry.getKey(), toJsonValue(entry.getValue()));
            } catch (JSONException ignored) {
            }
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    private static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Map) {
            return toJsonObject((Map<String, ?>) value);
        } else if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return value;
    }
}
