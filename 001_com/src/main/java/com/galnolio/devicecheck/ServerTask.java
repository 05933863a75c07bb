package com.galnolio.devicecheck;

import com.bangcle.everisk00.core.CallBack;
import com.bangcle.everisk00.core.OfflineCallBack;
import com.bangcle.everisk00.core.OfflineType;
import com.bangcle.everisk00.core.Type;

import org.json.JSONObject;

/**
 * Hands one risk event to one registered listener on the dispatcher's executor.
 */
public class ServerTask implements Runnable {
    public final Object listener;
    public final Object eventType;
    public final JSONObject event;

    /**
     * The dispatcher argument is accepted but not kept.
     */
    public ServerTask(EventDispatcher dispatcher, Object listener, Object eventType, JSONObject event) {
        this.listener = listener;
        this.eventType = eventType;
        this.event = event;
    }

    @Override
    public void run() {
        // Offline listeners take an OfflineType, online ones a Type
        if (this.listener instanceof OfflineCallBack) {
            ((OfflineCallBack) this.listener).onResult((OfflineType) this.eventType, this.event);
        } else {
            ((CallBack) this.listener).onResult((Type) this.eventType, this.event);
        }
    }
}
