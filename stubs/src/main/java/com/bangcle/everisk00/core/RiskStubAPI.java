// Stand-in for the Bangcle everisk00 offline device-check facade: it hands on to the SDK's own code in
// com.galnolio.devicecheck. Services register with its EventDispatcher; start-up is RiskCore.start3, whose licence check
// stays in force (the licence cipher's key is in the vendor's native code, so every start is refused); the device id is
// the one the device check issued, none before a start.
package com.bangcle.everisk00.core;

import android.content.Context;

import com.galnolio.devicecheck.EventDispatcher;
import com.galnolio.devicecheck.RiskCore;
import com.galnolio.devicecheck.RiskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RiskStubAPI {

    public enum Param {
        CONTEXT, KEY, START_DELAY
    }

    public static synchronized void registerOfflineService(OfflineCallBack callback, OfflineType type) {
        if (callback == null || type == null) {
            return;
        }
        if (EventDispatcher.instance == null) {
            EventDispatcher.instance = new EventDispatcher();
        }
        List<Object> list = EventDispatcher.instance.listeners.get(type);
        if (list == null) {
            list = new ArrayList<Object>();
            EventDispatcher.instance.listeners.put(type, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public static boolean initOfflineBangcleEverisk(Map<Param, Object> conf) {
        if (conf == null) {
            return false;
        }
        Object context = conf.get(Param.CONTEXT);
        return RiskCore.start3(context instanceof Context ? (Context) context : null, (String) conf.get(Param.KEY), conf);
    }

    public static String getEveriskUdid() {
        return RiskUtils.getClientId();
    }
}
