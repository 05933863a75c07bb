package com.obvalin.teatalkavsdk.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * UI-side waiting list of avatar requests sent to the core: the callbacks registered for a user
 * id get the avatar path when the core reports it (broadcast NOTFIY_AIDL_TRANSACTION).
 */
public class AidlTransactionManager {

    /** Told the local path of the requested avatar (null when it could not be had). */
    public interface AidlTransEvent {
        void onAvatarResult(long userId, String path);
    }

    private final HashMap<Long, List<AidlTransEvent>> mEvents = new HashMap<Long, List<AidlTransEvent>>();

    public synchronized void add(long userId, AidlTransEvent event) {
        if (event == null) {
            return;
        }
        List<AidlTransEvent> list = mEvents.get(userId);
        if (list == null) {
            list = new ArrayList<AidlTransEvent>();
            mEvents.put(userId, list);
        }
        list.add(event);
    }

    /** Hands the result to every callback waiting for this user and forgets them. */
    public void getAvatarResult(long userId, String path) {
        List<AidlTransEvent> list;
        synchronized (this) {
            list = mEvents.remove(userId);
        }
        if (list != null) {
            for (AidlTransEvent e : list) {
                e.onAvatarResult(userId, path);
            }
        }
    }
}
