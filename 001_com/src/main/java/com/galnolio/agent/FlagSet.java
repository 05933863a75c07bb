package com.galnolio.agent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The agent's flag values sent by the extension: addFlags (message 206) adds a list of flag names,
 * each starting at 0; applyFlags (message 205) sets values from a JSONObject or Map of name to
 * value.
 */
public class FlagSet {
    public static FlagSet instance;
    public final JSONObject data = new JSONObject();

    public static synchronized FlagSet getInstance() {
        if (instance == null) {
            instance = new FlagSet();
        }
        return instance;
    }

    public synchronized void addFlags(Object names) {
        if (!(names instanceof List)) {
            return;
        }
        for (Object name : (List<?>) names) {
            try {
                this.data.put(String.valueOf(name), 0);
            } catch (JSONException e) {
            }
        }
    }

    public synchronized void applyFlags(Object values) {
        try {
            if (values instanceof JSONObject) {
                JSONObject json = (JSONObject) values;
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    this.data.put(key, json.get(key));
                }
            } else if (values instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) values).entrySet()) {
                    this.data.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        } catch (JSONException e) {
        }
    }
}
