package com.symetor.fintech.app.commons.ga.http.memory;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of response bodies by request id, each with an expiry time.
 */
public class RequestCacheData {
    private static final RequestCacheData INSTANCE = new RequestCacheData();
    private final Map<String, ResponseCache> caches = new HashMap<>();

    public static RequestCacheData getInstance() {
        return INSTANCE;
    }

    public synchronized ResponseCache get(String requestId) {
        return caches.get(requestId);
    }

    public synchronized void put(String requestId, ResponseCache cache) {
        caches.put(requestId, cache);
    }

    public static class ResponseCache {
        private final long expiredTime;
        private final Object responseBody;

        public ResponseCache(long expiredTime, Object responseBody) {
            this.expiredTime = expiredTime;
            this.responseBody = responseBody;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public Object getResponseBody() {
            return responseBody;
        }
    }
}
