/*
 * Keeps a process-wide, bounded history of the most recent HTTP transactions: offer appends and
 * evicts the oldest entry past 20, and getHttpTransaction hands out a newest-first copy; all three
 * methods lock on the single instance.
 */
package com.velnotra.platform.jump.lib.trace.page.network.core;

import com.velnotra.platform.jump.lib.trace.page.network.bean.HttpTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * 访问网络管理类
 */

public class NetworkManager {

    // 接口队列池容量
    private static final int QUEUE_MAX_SIZE = 20;

    // 接口队列池
    private final LinkedList<HttpTransaction> httpQueue = new LinkedList<>();

    private NetworkManager() {

    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialisation makes that creation happen once.
     */
    private static class NetworkManagerHolder {
        private static final NetworkManager mInstance = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return NetworkManagerHolder.mInstance;
    }

    public synchronized void offer(HttpTransaction httpBeen) {
        // With 20 entries already queued, the 21st offer drops the head, which is the oldest
        // entry, before appending.
        if (httpQueue.size() >= QUEUE_MAX_SIZE) {
            httpQueue.poll();
        }
        httpQueue.offer(httpBeen);
    }

    public synchronized void clear() {
        if (httpQueue.size() > 0) {
            httpQueue.clear();
        }
    }

    public synchronized ArrayList<HttpTransaction> getHttpTransaction() {
        ArrayList<HttpTransaction> httpTransactions = new ArrayList<>(httpQueue);
        Collections.reverse(httpTransactions);
        return httpTransactions;
    }

}
