/*
 * Routes risk events, keyed by their "protol_type" string, to registered listeners on a cached
 * thread pool. eventTypes maps each protol_type to one or more Type/OfflineType keys, and
 * listeners maps each key to the objects registered for it. dispatchEvent queues one ServerTask
 * per key-listener pair, each with its own copy of the event. A "start_info" event is first split
 * into its "data" entries; each entry is merged with the remaining fields and dispatched again,
 * with a "start" entry sent last.
 */
package com.galnolio.devicecheck;

import android.text.TextUtils;

import com.bangcle.andJni.JniLib1653468037;
import com.bangcle.everisk00.core.OfflineType;
import com.bangcle.everisk00.core.Type;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDispatcher {
    public static EventDispatcher instance;
    /**
     * A cached pool hands each task an idle or new thread, so tasks for one event may run at the
     * same time and finish in any order.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Keyed by the Type or OfflineType values listed in eventTypes; dispatchEvent only reads it.
     */
    public final Map<Object, List<Object>> listeners = new HashMap<>();
    /**
     * Several names map to both an online Type and an OfflineType, so one event can reach
     * listeners of both kinds. dispatchEvent drops any name that is not listed here.
     */
    public final Map<String, List<Object>> eventTypes = new HashMap<String, List<Object>>() {
        {
            put("devinfo", Collections.singletonList(Type.DEVINFO));
            put("apkinfo", Collections.singletonList(Type.APKINFO));
            put("start", Arrays.asList(Type.START, OfflineType.RUN));
            put("crash", Collections.singletonList(Type.CRASH));
            put("emulator", Arrays.asList(Type.EMULATOR, OfflineType.EMULATOR));
            put("location", Collections.singletonList(Type.LOCATION));
            put("env_check", Collections.singletonList(Type.ENV_CHECK));
            put("host_fraud", Collections.singletonList(Type.HOST_FRAUD));
            put("moc_dev", Arrays.asList(Type.DEVICES_REUSE, Type.MOC_DEV));
            put("inject", Arrays.asList(Type.INJECT, OfflineType.INJECT));
            put("debug", Arrays.asList(Type.DEBUG, OfflineType.DEBUG));
            put("game_plugin", Collections.singletonList(Type.GAME_PLUGIN));
            put("multi_open", Arrays.asList(Type.MULTI_OPEN, OfflineType.MULTI_OPEN));
            put("modify", Collections.singletonList(Type.MODIFY));
            put("udid", Arrays.asList(Type.UDID, OfflineType.UDID));
            put("new_root", Arrays.asList(Type.ROOT, OfflineType.ROOT));
            put("https", Collections.singletonList(Type.HTTPS));
            put("httpproxy", Arrays.asList(Type.HTTPPROXY, OfflineType.HTTP_PROXY));
            put("vpnproxy", Collections.singletonList(Type.VPNPROXY));
            put("risk_frame", Collections.singletonList(OfflineType.RISK_FRAME));
            put("risk_env", Collections.singletonList(OfflineType.RISK_ENV));
        }
    };

    public static synchronized void sendReport(JSONObject message) {
        JniLib1653468037.cV(message, 115);
    }

    public static synchronized boolean matches(Object eventType, Object riskEvt) {
        return JniLib1653468037.cZ(eventType, riskEvt, 114);
    }

    public final void dispatchEvent(JSONObject riskEvent) {
        String protolType = riskEvent.optString("protol_type");
        // An event with no protol_type, or an empty one, is ignored.
        if (TextUtils.isEmpty(protolType)) {
            return;
        }



        // eventTypes 和 protolType 对应
        String msg = "receive callback event of " + protolType;

        // 若 start_info 要上报的数据和入参电信息融合。多个 start protolType 的会只有最后一个上报。
        if (protolType.equals("start_info")) {
            JSONArray data = riskEvent.optJSONArray("data");
            if (data == null) {
                return;
            }
            // This changes the caller's object: data and protol_type are removed before the
            // entries are merged with what remains.
            riskEvent.remove("data");
            // 先删除 protolType 字段
            riskEvent.remove("protol_type");

            JSONObject startEvent = null;
            for (int i = 0; i < data.length(); i++) {
                // 有多少个 protocol_type，就上报多少次
                JSONObject info = data.optJSONObject(i) == null ? new JSONObject() : data.optJSONObject(i);
                // 和入参信息融合，然后递归分发。
                info = RiskUtils.mergeJson(info, riskEvent);
                msg = "msg: " + info;
                String type = info.optString("protol_type", "");
                // 注意，这里单独保存了 startEvent。目的是保证start是最后一个协议类型。
                if (type.equals("start")) {
                    startEvent = info;
                } else {
                    // Recursive call, so an entry whose own type is "start_info" is split again.
                    dispatchEvent(info);
                }
            }
            if (startEvent != null) {
                dispatchEvent(startEvent);
            }
            return;
        }
        List<Object> api = eventTypes.get(protolType);
        if (api == null) {
            msg = "protol_type <" + protolType + "> is not register";
            return;
        }
        // For "emulator" the keys are Type.EMULATOR, then OfflineType.EMULATOR. With two listeners
        // on the first and one on the second, three tasks are queued.
        for (Object t : api) {
            // 同一类 Event 可能注册了多个 Callback
            if (listeners.containsKey(t)) {
                for (Object listener : listeners.get(t)) {
                    msg = t + " : " + listener.getClass().getName();
                    try {
                        // Re-parsing the text gives each task an independent copy, so one listener
                        // changing its event cannot affect another listener or the caller.
                        JSONObject event = new JSONObject(riskEvent.toString());
                        // Tasks run after this method returns. A JSONException while copying skips
                        // only this listener.
                        executor.execute(new ServerTask(this, listener, t, event));
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
    }
}
