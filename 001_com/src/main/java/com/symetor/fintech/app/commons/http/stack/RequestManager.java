package com.symetor.fintech.app.commons.http.stack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * Groups Retrofit calls by an int tag (the callback's hash code) so that a screen can cancel all
 * of its calls at once.
 */
public class RequestManager {
    private static final Map<Integer, Set<Call>> allRequest = new HashMap<>();

    public static synchronized void addRequest(Call call, int tag) {
        Set<Call> calls = allRequest.get(tag);
        if (calls == null) {
            calls = new HashSet<>();
            allRequest.put(tag, calls);
        }
        calls.add(call);
    }

    public static synchronized void cancelRequest(int tag) {
        Set<Call> calls = allRequest.remove(tag);
        if (calls != null) {
            for (Call call : calls) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        }
    }
}
