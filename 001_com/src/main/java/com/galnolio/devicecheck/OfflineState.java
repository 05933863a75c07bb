/*
 * Keeps one shared JSON snapshot of offline detection results, each key -1 until its value is set.
 * One callback passes each result to JniLib1653468037.cV, and refresh also passes the instance
 * there. getState and setValue lock on the instance.
 */
package com.galnolio.devicecheck;

import com.bangcle.andJni.JniLib1653468037;
import com.bangcle.everisk00.core.OfflineCallBack;
import com.bangcle.everisk00.core.OfflineType;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineState {
    public static OfflineState instance = new OfflineState();
    public JSONObject state;

    // 离线回调监听
    public OfflineCallBack callback = new OfflineCallBack() {
        @Override
        public void onResult(OfflineType offlineType, Object o) {
            JniLib1653468037.cV(this, offlineType, o, 116);
        }
    };

    public OfflineState() {
        try {
            // Uses the same -1 "not yet set" marker as DeviceState, plus the multi-open, inject,
            // debug, proxy and risk keys.
            this.state = new JSONObject("{\"udid\":\"-1\",\"is_root\":-1,\"is_emulator\":-1,\"is_multi_open\":-1,\"is_inject\":-1,\"is_debug\":-1,\"is_http_proxy\":-1,\"is_risk_frame\":-1,\"is_risk_env\":-1}");
        } catch (JSONException e) {
        }
    }

    // 这里拿到的是离线感知的状态
    public JSONObject getState() {
        synchronized (this) {
            // The live object is returned, so later setValue calls show through to anyone holding
            // it.
            return this.state;
        }
    }

    // 离线感知
    public void setValue(String name, Object value) {
        synchronized (this) {
            try {
                // Replaces any earlier value. A JSONException, e.g. for a NaN double, is swallowed
                // and the old value stays.
                this.state.put(name, value);
                String logMessage = " f set key = " + name + ", value = " + value;
            } catch (JSONException e) {
            }
        }
    }

    // 离线感知
    public void refresh() {
        JniLib1653468037.cV(this, 117);
    }
}
