package com.ralmetra.model;

import java.util.LinkedHashMap;

/**
 * A parsed gateway reply: field name to value, in reply order.
 */
public class ResponseMap extends LinkedHashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }
}
