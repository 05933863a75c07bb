// Stand-in for the Bangcle everisk00 offline device-check facade. The native engine can't be had,
// so the checks it offers are done here for real on this device: after START_DELAY ms, each
// registered ROOT / EMULATOR / RISK_FRAME service gets {"credibility": 0..1} on the main thread
// (stubs.DeviceChecks). The device id is a name-based UUID of the device's ANDROID_ID.
package com.bangcle.everisk00.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.DeviceChecks;

public class RiskStubAPI {

    public enum Param {
        CONTEXT, KEY, START_DELAY
    }

    private static final Map<OfflineType, List<OfflineCallBack>> services = new LinkedHashMap<OfflineType, List<OfflineCallBack>>();
    private static Context appContext;

    public static synchronized void registerOfflineService(OfflineCallBack callback, OfflineType type) {
        if (callback == null || type == null) {
            return;
        }
        List<OfflineCallBack> list = services.get(type);
        if (list == null) {
            list = new ArrayList<OfflineCallBack>();
            services.put(type, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /** Starts the checks; false without a context. */
    public static boolean initOfflineBangcleEverisk(Map<Param, Object> conf) {
        if (conf == null || !(conf.get(Param.CONTEXT) instanceof Context)) {
            return false;
        }
        appContext = ((Context) conf.get(Param.CONTEXT)).getApplicationContext();
        long delay = 0L;
        Object d = conf.get(Param.START_DELAY);
        if (d instanceof Number) {
            delay = Math.max(0L, ((Number) d).longValue());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final long startDelay = delay;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(startDelay);
                } catch (InterruptedException e) {
                    return;
                }
                report(main, OfflineType.ROOT, DeviceChecks.rootCredibility());
                report(main, OfflineType.EMULATOR, DeviceChecks.emulatorCredibility());
                report(main, OfflineType.RISK_FRAME, DeviceChecks.riskFrameCredibility());
            }
        }, "stubs-everisk00");
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    /** The device id; null before init. */
    public static String getEveriskUdid() {
        if (appContext == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        return UUID.nameUUIDFromBytes((appContext.getPackageName() + ":" + androidId).getBytes(Charset.forName("UTF-8"))).toString();
    }

    private static void report(Handler main, final OfflineType type, double credibility) {
        final List<OfflineCallBack> targets;
        synchronized (RiskStubAPI.class) {
            List<OfflineCallBack> list = services.get(type);
            if (list == null || list.isEmpty()) {
                return;
            }
            targets = new ArrayList<OfflineCallBack>(list);
        }
        final JSONObject message = new JSONObject();
        try {
            message.put("credibility", credibility);
        } catch (JSONException e) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (OfflineCallBack callback : targets) {
                    callback.onResult(type, message);
                }
            }
        });
    }
}
