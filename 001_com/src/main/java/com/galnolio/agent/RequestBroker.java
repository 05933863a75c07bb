package com.galnolio.agent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Requests the agent has sent to the extension and is waiting on. A response (message 203) is a
 * JSONObject with "id" and "result": the pending request with that id gets the result and its
 * waiter is released.
 */
public class RequestBroker {
    public static final Map<CountDownLatch, PendingRequest> pendingRequests = Collections.synchronizedMap(new HashMap<CountDownLatch, PendingRequest>());
    public static RequestBroker instance;

    public static class PendingRequest {
        public String id;
        public String result;
    }

    public static synchronized RequestBroker getInstance() {
        if (instance == null) {
            instance = new RequestBroker();
        }
        return instance;
    }

    public void handleResponse(Object response) {
        if (!(response instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) response;
        String id = json.optString("id", null);
        if (id == null) {
            return;
        }
        synchronized (pendingRequests) {
            for (Map.Entry<CountDownLatch, PendingRequest> entry : pendingRequests.entrySet()) {
                if (id.equals(entry.getValue().id)) {
                    entry.getValue().result = json.optString("result", null);
                    entry.getKey().countDown();
                    return;
                }
            }
        }
    }
}
