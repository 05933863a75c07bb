package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.cinclient.CinClient;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Favourite message requests, CIN method 101. Header 2 is the server key of an entry, 5 its
 * favourite id (local message id), 3 its time, 4 the remaining space in bytes.
 * Events: 1 add (header 5, body = FavoriteMsgInfo.toBytes(); answer 2, 3, 4), 2 delete (header 2,
 * 5; answer 4), 3 list (answer one body per entry: a message with header 2, 5, 3), 4 get entries
 * (header 2 repeated; answer one body per entry: header 2, 5, 3 and a body with the value),
 * 5 remaining space (answer 4).
 */
public class FavoriteMsgBroker {

    public static final byte METHOD = 101;
    public static final int EVENT_ADD = 1;
    public static final int EVENT_DELETE = 2;
    public static final int EVENT_LIST = 3;
    public static final int EVENT_GET = 4;
    public static final int EVENT_REMAIN = 5;

    public static CinRequest add(String favoriteId, byte[] value) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_ADD);
        BaseBroker.addHeader(req, (byte) 5, favoriteId);
        req.addBody(value);
        return req;
    }

    public static CinRequest delete(long key, String favoriteId) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_DELETE);
        BaseBroker.addHeader(req, (byte) 2, key);
        BaseBroker.addHeader(req, (byte) 5, favoriteId);
        return req;
    }

    public static CinRequest getList() {
        return BaseBroker.getRequest(METHOD, EVENT_LIST);
    }

    public static CinRequest getMessage(List<Long> keys) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_GET);
        if (keys != null) {
            for (Long key : keys) {
                BaseBroker.addHeader(req, (byte) 2, key.longValue());
            }
        }
        return req;
    }

    public static CinRequest getRemainSpace() {
        return BaseBroker.getRequest(METHOD, EVENT_REMAIN);
    }

    /**
     * Sends the request and waits for the answer (at most 40 s); null on a send failure or
     * timeout. Must not be called on the socket's own thread.
     */
    public static CinResponse call(CinClient client, CinRequest request) {
        if (client == null || !client.isConnected()) {
            return null;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final CinResponse[] result = new CinResponse[1];
        client.createTransaction(request, new CinTransactionEvent() {
            @Override
            public void onResponseReceived(CinTransaction trans) {
                result[0] = trans.response();
                latch.countDown();
            }

            @Override
            public void onSendFailed(CinTransaction trans) {
                latch.countDown();
            }

            @Override
            public void onTimeout(CinTransaction trans) {
                latch.countDown();
            }
        }).sendRequest();
        try {
            latch.await(40, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
