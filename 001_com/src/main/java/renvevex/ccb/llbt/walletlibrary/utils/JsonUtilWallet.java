package renvevex.ccb.llbt.walletlibrary.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers of the wallet page.
 */
public class JsonUtilWallet {

    /**
     * Turns a JSON object text into a map; nested objects become maps, arrays become lists, JSON
     * null becomes null.
     */
    public static Map<String, Object> jsonToMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(object.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
