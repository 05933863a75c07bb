package com.dalnetix.cintransaction;

import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the pending outgoing transactions of one socket: gives each request a call id, matches
 * responses to them by that id, and times out the ones left unanswered.
 */
public class CinTransactionManager {

    /** How long a request waits for its response. */
    public static final long TIMEOUT_MS = 30000;

    private static final AtomicLong sCallId = new AtomicLong(System.currentTimeMillis() & 0xFFFFFFL);

    private final CinSocket mSocket;
    private final ConcurrentHashMap<Long, CinTransaction> mPending = new ConcurrentHashMap<Long, CinTransaction>();
    private Thread mTimer;
    private volatile boolean mRunning;

    public CinTransactionManager(CinSocket socket) {
        mSocket = socket;
    }

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mTimer = new Thread("CinTransactionTimer") {
            @Override
            public void run() {
                while (mRunning) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                    checkTimeouts(System.currentTimeMillis());
                }
            }
        };
        mTimer.setDaemon(true);
        mTimer.start();
    }

    /** Stops the timer; every transaction still waiting ends with a timeout. */
    public synchronized void close() {
        mRunning = false;
        if (mTimer != null) {
            mTimer.interrupt();
        }
        ArrayList<CinTransaction> left = new ArrayList<CinTransaction>(mPending.values());
        mPending.clear();
        for (CinTransaction t : left) {
            t.onTimeout();
        }
    }

    void register(CinTransaction trans) {
        CinMessage req = trans.request();
        if (req.CallId == null) {
            req.addHeader(new CinHeader(CinMessage.HEADER_CALL_ID, sCallId.incrementAndGet()));
        }
        if (req.Csequence == null) {
            req.addHeader(new CinHeader(CinMessage.HEADER_CSEQUENCE, 1));
        }
        trans.mSentAt = System.currentTimeMillis();
        mPending.put(req.CallId.getInt64(), trans);
    }

    void unregister(CinTransaction trans) {
        if (trans.request().CallId != null) {
            mPending.remove(trans.request().CallId.getInt64(), trans);
        }
    }

    public int pendingCount() {
        return mPending.size();
    }

    /** Hands a response to the transaction with the same call id; unknown ids are dropped. */
    public void responseReceived(CinResponse response) {
        if (response.CallId == null) {
            return;
        }
        CinTransaction trans = mPending.remove(response.CallId.getInt64());
        if (trans != null) {
            trans.onResponse(response);
        }
    }

    void checkTimeouts(long now) {
        for (Iterator<Map.Entry<Long, CinTransaction>> it = mPending.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Long, CinTransaction> e = it.next();
            if (now - e.getValue().mSentAt >= TIMEOUT_MS) {
                it.remove();
                e.getValue().onTimeout();
            }
        }
    }
}
