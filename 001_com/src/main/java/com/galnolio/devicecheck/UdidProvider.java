/*
 * Chooses a device identifier when an instance is constructed and records where it came from. The
 * constructor tries four sources in order: a server-provided value in the tmp_d2 preferences, a
 * locally stored value under PREF_KEYS, an id built from device identifiers by getUUID, and
 * finally a random one. A blocked value is discarded before construction is tried. Newly built or
 * random ids are encoded with PrefCodec and saved under tmp_d4, so later constructions find them.
 * When isReady returns true, the id is passed to the running RiskCore through setVersion.
 */
package com.galnolio.devicecheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bangcle.andJni.JniLib1653468037;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class UdidProvider {

    public static UdidProvider instance;

    /**
     * getUdidFromShared reads these keys in this order and the first key present wins, so tmp_d4,
     * where new ids are saved, takes precedence over key_udid.
     */
    public static final String[] PREF_KEYS = {"tmp_d4", "tmp_d3", "key_udid"};

    /**
     * A server or stored value equal to any entry here is discarded and the id is rebuilt.
     */
    public static final ArrayList<String> BLOCKED_UDIDS = new ArrayList<String>() {
        {
            add("152d459f-09d3-3c16-b83e-e16144607802");
        }
    };

    public final Context context;

    public ReentrantLock lock;

    public Condition condition;

    public boolean ready = false;
    public boolean serverMode = false;

    /**
     * 唯一标识
     */
    public String udid;
    /**
     * 来源
     */
    public String udidSource;

    public UdidProvider(Context context, boolean serverMode) {
        lock = new ReentrantLock();
        condition = lock.newCondition();
        this.context = context.getApplicationContext();
        this.serverMode = serverMode;
        // 设置udid
        String key = null;
        String funcId = "server";
        String f = "";
        // 优先使用服务端返回值
        try {
            // tmp_d5 holds the server value. A decode failure is swallowed and leaves key null, so
            // local storage is tried next.
            String d5 = this.context.getSharedPreferences("tmp_d2", 0).getString("tmp_d5", null);
            if (d5 != null)
                key = PrefCodec.decode(d5);
        } catch (Exception ex) {
        }
        f = "[setUp]udid,source==000==" + key + ",server";
        // 其次使用本地保存的值
        if (key == null) {
            key = getUdidFromShared();
            if (key != null) {
                f = "[setUp]udid,source==111==" + key + ",share";
                funcId = "share";
            }
        }
        // Applies to server and stored values alike; a null key is never contained, so it passes
        // straight on to construction.
        if (BLOCKED_UDIDS.contains(key)) {
            key = null;
        }
        if (key == null) {
            // 根据设备信息构造
            JSONObject udidJson = getUUID(this.context);
            if (udidJson != null && !TextUtils.isEmpty(udidJson.optString("udid"))) {
                // 保存pref
                String prefData = udidJson.toString();
                // The whole udidJson, including the raw identifiers, is written through writePref
                // before the id is used.
                RiskUtils.writePref(this.context, prefData);
                key = udidJson.optString("udid");
                funcId = "construction";
                f = "[setUp]udid,source==222==" + key + "," + funcId;
            }
        }
        if (key == null) {
            // Random fallback: the id is a name-based UUID of the text of a SecureRandom double,
            // and that text is also stored as fg_factor.
            String fg = Double.toString(new SecureRandom().nextDouble());
            try {
                JSONObject json = new JSONObject();
                json.put("fg_factor", fg);
                // 保存pref
                String t = json.toString();
                RiskUtils.writePref(this.context, t);
            } catch (JSONException e) {
            }
            key = UUID.nameUUIDFromBytes(fg.getBytes()).toString();
            funcId = "random";
            f = "[setUp]udid,source==333==" + key + "," + funcId;
        }

        this.udid = key;
        this.udidSource = funcId;
        f = "[setUp]udid,source==444==" + this.udid + "," + this.udidSource;
        // Only new ids are written back. Server and stored values are left where they are, so a
        // server value is not copied into tmp_d4.
        if ("construction".equals(funcId) || "random".equals(funcId)) {
            context = this.context;
            String data = this.udid;
            String fileName = "tmp_d2";
            String fullName = "tmp_d4";
            try {
                SharedPreferences sp = context.getSharedPreferences(fileName, 0);
                String base64 = "";
                {
                    base64 = PrefCodec.encode(data);
                }
                sp.edit().putString(fullName, base64).apply();
            } catch (Exception ex) {
            }
        }
        // The handoff is skipped when RiskCore.instance is still null at construction time.
        if (isReady()) {
            RiskCore core = RiskCore.instance;
            if (core != null) {
                core.setVersion(this.udid);
            }
        }
        String.format("setup -> app_udid : %s(%s).", this.udid, this.udidSource);
    }

    /**
     * 从设备信息(mac, imei, serial, android_id)构造udid
     *
     * @return 构造失败时返回null
     */
    private static JSONObject getUUID(Context context) {
        // The MAC is read first. The key then falls back through imei, serial and android_id.
        DeviceMac deviceMac = new DeviceMac(context);
        JSONObject udidJson = new JSONObject();
        try {
            udidJson.put("mac", deviceMac.readMacAddress());
        } catch (JSONException e) {
        }
        String androidId = "unknown";
        try {
            androidId = Settings.Secure.getString(deviceMac.context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        try {
            udidJson.put("aid", androidId);
        } catch (JSONException e) {
        }
        String deviceId;
        try {
            // The IMEI is requested only below API 29 and with READ_PHONE_STATE granted. Any
            // Throwable leaves deviceId null, which is stored as unknown.
            if (Build.VERSION.SDK_INT < 29 && DeviceMac.hasPermission(deviceMac.context, "android.permission.READ_PHONE_STATE")) {
                deviceId = ((TelephonyManager) deviceMac.context.getSystemService("phone")).getDeviceId();
            } else {
                deviceId = null;
            }
        } catch (Throwable e) {
            deviceId = null;
        }
        try {
            udidJson.put("imei", deviceId == null ? "unknown" : deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String serial;
        try {
            // Below API 26 Build.SERIAL is read directly; from API 26 on, Build.getSerial is used
            // only with READ_PHONE_STATE.
            if (Build.VERSION.SDK_INT < 26) {
                serial = Build.SERIAL;
            } else if (DeviceMac.hasPermission(deviceMac.context, "android.permission.READ_PHONE_STATE")) {
                serial = Build.getSerial();
            } else {
                serial = null;
            }
        } catch (Exception e) {
            serial = null;
        }
        try {
            udidJson.put("serial", serial == null ? "unknown" : serial);
        } catch (JSONException e) {
        }
        String key = udidJson.optString("mac", "unknown");
        String f = "[getUUID]key==0000==" + key;
        boolean macAccepted = false;
        // The MAC counts only if it is usable and starts with no MAC_PREFIXES entry;
        // 00:11:22:33:44:55, for example, is rejected by prefix.
        if (deviceMac.isUsableMac(key)) {
            macAccepted = true;
            for (String prefix : DeviceMac.MAC_PREFIXES) {
                if (key.startsWith(prefix)) {
                    macAccepted = false;
                    break;
                }
            }
        }
        if (!macAccepted) {
            // Each later step runs only while the current key is unusable, so the first usable
            // value among imei, serial and aid is kept.
            key = udidJson.optString("imei", "unknown");
            f = "[getUUID]key==111==" + key;
        }
        if (!deviceMac.isUsableMac(key)) {
            key = udidJson.optString("serial", "unknown");
            f = "[getUUID]key==222==" + key;
        }
        if (!deviceMac.isUsableMac(key)) {
            key = udidJson.optString("aid", "unknown");
            f = "[getUUID]key==333==" + key;
        }
        // The same key always yields the same name-based UUID, and the key itself is kept as
        // fg_factor. If android_id is unusable too, null is returned and the constructor falls
        // back to a random id.
        if (!TextUtils.isEmpty(key) && !key.equals("unknown") && deviceMac.isUsableMac(key)) {
            try {
                udidJson.put("udid", UUID.nameUUIDFromBytes(key.getBytes()).toString());
                udidJson.put("fg_factor", key);
            } catch (JSONException e) {
            }
        } else {
            f = "[getUUID]key==444==" + key;
            udidJson = null;
        }
        return udidJson;
    }

    /**
     * 从prefs中获取内容
     *
     * @return 返回第一个要读取到的内容
     */
    private String getUdidFromShared() {
        String udid = null;
        try {
            SharedPreferences sp = this.context.getSharedPreferences("tmp_d2", 0);
            for (String key : PREF_KEYS) {
                // 如果直接获取到值，则直接解码
                String base64UdidContent = sp.getString(key, null);
                // A key that is present ends the search even if decoding then throws, in which
                // case null is returned.
                if (base64UdidContent != null) {
                    udid = PrefCodec.decode(base64UdidContent);
                    break;
                }
            }
        } catch (Exception ex) {
        }
        return udid;
    }

    synchronized public static void configure(Context context, boolean serverMode) {
        JniLib1653468037.cV(context, serverMode, 104);
    }

    public void bindSession(Object attr) {
        JniLib1653468037.cV(this, attr, 102);
    }

    public boolean isReady() {
        return JniLib1653468037.cZ(this, 103);
    }

    /**
     * Both getters read the static instance rather than this object, so they need instance to be
     * set.
     */
    public String getUdid() {
        return instance.udid;
    }

    public String getUdidSource() {
        return instance.udidSource;
    }

}
