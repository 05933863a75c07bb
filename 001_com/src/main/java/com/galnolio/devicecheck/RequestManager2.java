/*
 * Holds outstanding requests in a static synchronized map keyed by CountDownLatch. Each
 * PendingRequest carries an id, method, body and a result slot. getInstance and every instance
 * method pass their arguments to JniLib1653468037.
 */
package com.galnolio.devicecheck;

import com.bangcle.andJni.JniLib1653468037;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class RequestManager2 {
    /**
     * synchronizedMap makes single get and put calls thread-safe, but iteration still needs a lock
     * on the map.
     */
    public static Map<CountDownLatch, PendingRequest> pendingRequests = Collections.synchronizedMap(new HashMap<>());
    public static RequestManager2 instance;

    /**
     * A non-static inner class, so each instance needs an enclosing RequestManager2.
     */
    public class PendingRequest {
        public String id;
        public String method;
        /**
         * Not set by the constructor, so it starts null.
         */
        public String result;
        public String body;

        public PendingRequest(String id, String method, String body) {
            this.id = id;
            this.method = method;
            this.body = body;
        }
    }

    public static synchronized RequestManager2 getInstance() {
        // The returned object is cast, so anything other than a RequestManager2 throws
        // ClassCastException.
        return (RequestManager2) JniLib1653468037.cL(113);
    }

    public String request(String id, String params, String body) {
        return (String) JniLib1653468037.cL(this, id, params, body, 110);
    }

    public final void dispatch(PendingRequest req) {
        JniLib1653468037.cV(this, req, 111);
    }

    public void notify(Object data) {
        JniLib1653468037.cV(this, data, 112);
    }
}
