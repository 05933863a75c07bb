/*
 * Keeps OkHttp calls grouped by an integer tag in a lazily created static map, so every call
 * registered under a tag can be cancelled in one step. Cancelling a tag also removes its entry, so
 * the next addRequest starts a new set.
 */
package com.symetor.fintech.app.commons.base.utils.stack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class RequestManager {
    private static Map<Integer, Set<Call>> allRequest;

    /**
     * Returns null both before the first addRequest and for a tag that was never added.
     */
    public static Set<Call> getRequest(int tag) {
        if (allRequest == null) {
            return null;
        }
        return allRequest.get(tag);
    }

    public static void addRequest(Call call, int tag) {
        if (allRequest == null) {
            allRequest = new HashMap<Integer, Set<Call>>();
        }
        Set<Call> calls = getRequest(tag);
        if (calls == null) {
            calls = new HashSet<Call>();
        }
        // Because this is a set, adding the same Call twice keeps one entry.
        calls.add(call);
        allRequest.put(tag, calls);
    }

    public static void cancelRequest(int tag) {
        Set<Call> calls = getRequest(tag);

        if (calls != null) {
            Iterator<Call> it = calls.iterator();
            while (it.hasNext()) {
                Call call = it.next();
                // Calls that are already cancelled are skipped, and the entry is removed in every
                // case.
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        }
        if (allRequest != null) {
            allRequest.remove(tag);
        }
    }

}
