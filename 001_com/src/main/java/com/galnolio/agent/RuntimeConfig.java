/*
 * Holds a process-wide JSON object of detection fields that starts with placeholder values and is
 * read and updated under the instance lock. It also holds two report callbacks whose work is done
 * natively. The static instance is created when the class loads. putValue changes the object in
 * place, and getConfig returns that same live object.
 */
package com.galnolio.agent;

import com.bangcle.andJni.JniLib1660036893;
import com.bangcle.everisk.core.CallBack;
import com.bangcle.everisk.core.OfflineCallBack;
import com.bangcle.everisk.core.OfflineType;
import com.bangcle.everisk.core.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeConfig {

    public static RuntimeConfig instance = new RuntimeConfig();

    public JSONObject config;

    public RuntimeConfig() {
        String DEFAULT_CONFIG = "{\"udid\":\"-1\",\"is_root\":-1,\"is_emulator\":-1}";
        try {
            // A parse failure here would leave config null, and getConfig would then return null.
            config = new JSONObject(DEFAULT_CONFIG);
        } catch (JSONException e) {

        }
    }

    /**
     * Returns the shared object itself. Reads made after the lock is released are not synchronized
     * with later putValue calls.
     */
    public JSONObject getConfig() {
        synchronized (this) {
            return config;
        }
    }

    public void putValue(String key, Object value) {
        synchronized (this) {
            try {
                // JSONObject.put throws for a null key or a non-finite number, and a null value
                // removes the key. Thrown errors are swallowed, so such values are dropped
                // silently.
                config.put(key, value);
                String msg = " r set key = " + key + ", value = " + value;
            } catch (JSONException e) {
            }
        }
    }

    // Both callbacks are handled in native code
    public OfflineCallBack offlineReporter = new OfflineCallBack() {
        @Override
        public void onResult(OfflineType type, Object obj) {
            JniLib1660036893.cV(this, type, obj, 94);
        }
    };

    public CallBack onlineReporter = new CallBack() {
        @Override
        public void onResult(Type type, Object obj) {
            JniLib1660036893.cV(this, type, obj, 95);
        }
    };
}
