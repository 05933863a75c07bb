/*
 * Keeps one shared JSON snapshot of device results: udid, root and emulator flags, each -1 until
 * set. Two callback objects pass every result to JniLib1653468037.cV. getState and setValue both
 * lock on the instance.
 */
package com.galnolio.devicecheck;

import com.bangcle.andJni.JniLib1653468037;
import com.bangcle.everisk00.core.CallBack;
import com.bangcle.everisk00.core.OfflineCallBack;
import com.bangcle.everisk00.core.OfflineType;
import com.bangcle.everisk00.core.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceState {
    public static DeviceState instance = new DeviceState();
    public JSONObject state;

    // 离线回调监听
    public OfflineCallBack offlineCallback = new OfflineCallBack() {
        @Override
        public void onResult(OfflineType type, Object data) {
            // Here this is the anonymous callback object, not the DeviceState.
            JniLib1653468037.cV(this, type, data, 118);
        }
    };
    // 在线回调监听
    public CallBack callback = new CallBack() {
        @Override
        public void onResult(Type type, Object data) {
            JniLib1653468037.cV(this, type, data, 119);
        }
    };

    public DeviceState() {
        try {
            // -1 marks a value that has not been set yet. The literal is fixed, so the
            // JSONException catch is not expected to fire.
            this.state = new JSONObject("{\"udid\":\"-1\",\"is_root\":-1,\"is_emulator\":-1}");
        } catch (JSONException e) {
        }
    }

    // 获取的是在线或离线状态
    public JSONObject getState() {
        synchronized (this) {
            // Returns the live object, not a copy. Holders see later setValue writes, and the lock
            // covers only handing over the reference.
            return this.state;
        }
    }

    public void setValue(String name, Object value) {
        synchronized (this) {
            try {
                // Overwrites any earlier value for the key. A non-finite double makes put throw
                // JSONException, which is swallowed, so the old value stays.
                this.state.put(name, value);
                String logMessage = " r set key = " + name + ", value = " + value;
            } catch (JSONException e) {
            }
        }
    }
}
