package com.galnolio.agent;

import android.content.Context;
import android.text.TextUtils;

import com.galnolio.devicecheck.PrefCodec;

import org.json.JSONObject;

/**
 * The agent's device id. initialize builds it once, in the order the device check uses (server
 * value, stored value, one built from device data, a random one; see
 * com.galnolio.devicecheck.UdidProvider). dispatch takes the id the server assigned (message 204)
 * and stores it as the server value in prefs tmp_d2/tmp_d5, where the next start reads it first.
 */
public class UdidProvider {
    public static UdidProvider instance;

    public final Context context;
    public String udid;
    public String udidSource;

    public UdidProvider(Context context, String udid, String udidSource) {
        this.context = context.getApplicationContext();
        this.udid = udid;
        this.udidSource = udidSource;
    }

    public static synchronized void initialize(Context context, boolean offline) {
        if (instance != null) {
            return;
        }
        com.galnolio.devicecheck.UdidProvider device = new com.galnolio.devicecheck.UdidProvider(context, offline);
        instance = new UdidProvider(context, device.udid, device.udidSource);
    }

    public void dispatch(Object attr) {
        String serverUdid = null;
        if (attr instanceof String) {
            serverUdid = (String) attr;
        } else if (attr instanceof JSONObject) {
            serverUdid = ((JSONObject) attr).optString("udid", null);
        }
        if (TextUtils.isEmpty(serverUdid)) {
            return;
        }
        synchronized (this) {
            this.udid = serverUdid;
            this.udidSource = "server";
        }
        this.context.getSharedPreferences("tmp_d2", 0).edit().putString("tmp_d5", PrefCodec.encode(serverUdid)).apply();
    }
}
