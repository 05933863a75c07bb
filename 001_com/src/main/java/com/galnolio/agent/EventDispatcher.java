package com.galnolio.agent;

import android.text.TextUtils;

import com.bangcle.everisk.core.CallBack;
import com.bangcle.everisk.core.OfflineCallBack;
import com.bangcle.everisk.core.OfflineType;
import com.bangcle.everisk.core.Type;

import java.util.ArrayList;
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

/**
 * The agent's event registry: callbacks are registered per event type (reportOnline /
 * reportOffline), and events that the extension sends (message 201) are handed to every callback
 * registered for the types their "protol_type" maps to, each on a pool thread.
 */
public class EventDispatcher {
    public static final EventDispatcher instance = new EventDispatcher();

    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Map<Object, List<Object>> listeners = new HashMap<Object, List<Object>>();
    public final Map<String, List<Object>> eventTypes = new HashMap<String, List<Object>>() {
        {
            put("start", Arrays.<Object>asList(Type.START, OfflineType.RUN));
            put("udid", Arrays.<Object>asList(Type.UDID, OfflineType.UDID));
            put("new_root", Arrays.<Object>asList(Type.ROOT, OfflineType.ROOT));
            put("emulator", Arrays.<Object>asList(Type.EMULATOR, OfflineType.EMULATOR));
        }
    };

    /** Registers an online callback for one event type. */
    public static void reportOnline(CallBack callback, Type type) {
        instance.register(callback, type);
    }

    /** Registers an offline callback for one event type. */
    public static void reportOffline(OfflineCallBack callback, OfflineType type) {
        instance.register(callback, type);
    }

    /** Hands an event from the extension to the callbacks registered for it. */
    public static void handleUserCallback(JSONObject event) {
        instance.dispatchEvent(event);
    }

    public final synchronized void register(Object callback, Object type) {
        if (callback == null || type == null) {
            return;
        }
        List<Object> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<Object>();
            listeners.put(type, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public final void dispatchEvent(JSONObject event) {
        String protolType = event.optString("protol_type");
        if (TextUtils.isEmpty(protolType)) {
            return;
        }
        // start_info carries several events in "data"; each is merged with the rest of the event
        // and dispatched on its own, "start" last.
        if (protolType.equals("start_info")) {
            JSONArray data = event.optJSONArray("data");
            if (data == null) {
                return;
            }
            event.remove("data");
            event.remove("protol_type");
            JSONObject startEvent = null;
            for (int i = 0; i < data.length(); i++) {
                JSONObject info = data.optJSONObject(i) == null ? new JSONObject() : data.optJSONObject(i);
                info = AgentUtils.mergeJson(info, event);
                if ("start".equals(info.optString("protol_type", ""))) {
                    startEvent = info;
                } else {
                    dispatchEvent(info);
                }
            }
            if (startEvent != null) {
                dispatchEvent(startEvent);
            }
            return;
        }
        List<Object> types = eventTypes.get(protolType);
        if (types == null) {
            return;
        }
        for (Object type : types) {
            List<Object> targets;
            synchronized (this) {
                targets = listeners.containsKey(type) ? new ArrayList<Object>(listeners.get(type)) : Collections.emptyList();
            }
            for (Object listener : targets) {
                try {
                    executor.execute(new DetectorHandler(this, listener, type, new JSONObject(event.toString())));
                } catch (JSONException ignored) {
                }
            }
        }
    }
}
