package com.dalnetix.cinclient.brokers;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

/**
 * Base of every broker: builds requests, sends them through the client and splits the outcome
 * into {@link #onResponseOk} (status 0x80) and {@link #onRespNotOk} (any other status, a timeout
 * or a send failure).
 */
public abstract class BaseBroker implements CinTransactionEvent {

    /** Failure code passed to onRespNotOk when no response came in time. */
    public static final byte FAILED_TIMEOUT = 3;
    /** Failure code passed to onRespNotOk when the request could not be written. */
    public static final byte FAILED_SEND = 2;

    /** Marker of the listeners that brokers report to. */
    public interface BaseBrokerListener {
    }

    protected CinClient _client;
    protected BaseBrokerListener _listener;

    public void init(CinClient client, BaseBrokerListener listener) {
        _client = client;
        _listener = listener;
    }

    public void setCinClient(CinClient client) {
        _client = client;
    }

    public void sendRequest(CinRequest request) {
        sendRequestWithObj(request, null);
    }

    public void sendRequestWithObj(CinRequest request, Object stateObject) {
        CinTransaction trans = _client != null ? _client.createTransaction(request, this)
                : new CinTransaction(request, this, null);
        trans.setStateObject(stateObject);
        trans.sendRequest();
    }

    /**
     * Sends a request whose answer is not needed (data chunks of an upload): the outcome is
     * dropped without reaching onResponseOk / onRespNotOk.
     */
    public void sendRequestWithoutEvent(CinRequest request) {
        CinTransactionEvent ignore = new CinTransactionEvent() {
            @Override
            public void onResponseReceived(CinTransaction transaction) {
            }

            @Override
            public void onTimeout(CinTransaction transaction) {
            }

            @Override
            public void onSendFailed(CinTransaction transaction) {
            }
        };
        CinTransaction trans = _client != null ? _client.createTransaction(request, ignore)
                : new CinTransaction(request, ignore, null);
        trans.sendRequest();
    }

    public static CinRequest getRequest(byte method, byte event) {
        CinRequest req = new CinRequest(method);
        req.addHeader(new CinHeader(CinMessage.HEADER_EVENT, event));
        return req;
    }

    public static CinRequest getRequest(byte method, int event) {
        return getRequest(method, (long) event);
    }

    public static CinRequest getRequest(byte method, long event) {
        CinRequest req = new CinRequest(method);
        req.addHeader(new CinHeader(CinMessage.HEADER_EVENT, event));
        return req;
    }

    public static void addHeader(CinMessage msg, byte type, long value) {
        msg.addHeader(new CinHeader(type, value));
    }

    public static void addHeader(CinMessage msg, byte type, int value) {
        msg.addHeader(new CinHeader(type, value));
    }

    public static void addHeader(CinMessage msg, byte type, byte value) {
        msg.addHeader(new CinHeader(type, value));
    }

    /** A null string adds no header. */
    public static void addHeader(CinMessage msg, byte type, String value) {
        if (value != null) {
            msg.addHeader(new CinHeader(type, value));
        }
    }

    /** A null value adds no header. */
    public static void addHeader(CinMessage msg, byte type, byte[] value) {
        if (value != null) {
            msg.addHeader(new CinHeader(type, value));
        }
    }

    /** The request's event, or 0 when it has none (GroupBroker's create request has no event). */
    public static int getEvent(CinTransaction tran) {
        CinRequest req = tran.request();
        return req.Event == null ? 0 : (int) req.Event.getInt64();
    }

    public static byte getMethod(CinTransaction tran) {
        return tran.request().getMethod();
    }

    /** The header's number, or 0 when absent. */
    public static long getLong(CinMessage msg, byte type) {
        CinHeader h = msg == null ? null : msg.getHeader(type);
        return h == null ? 0 : h.getInt64();
    }

    /** The header's text, or null when absent. */
    public static String getString(CinMessage msg, byte type) {
        CinHeader h = msg == null ? null : msg.getHeader(type);
        return h == null ? null : h.getString();
    }

    /** The header's bytes, or null when absent. */
    public static byte[] getValue(CinMessage msg, byte type) {
        CinHeader h = msg == null ? null : msg.getHeader(type);
        return h == null ? null : h.getValue();
    }

    /** The error text the server put in the first body of the response, or null. */
    public static String getErrMsg(CinTransaction tran) {
        CinResponse resp = tran == null ? null : tran.response();
        if (resp == null) {
            return null;
        }
        CinBody body = resp.getBody();
        return body == null ? null : body.getString();
    }

    @Override
    public void onResponseReceived(CinTransaction tran) {
        CinResponse resp = tran.response();
        if (resp.isResponseCode(CinResponse.OK)) {
            onResponseOk(tran, resp);
        } else {
            onRespNotOk(resp.getMethod(), tran);
        }
    }

    @Override
    public void onTimeout(CinTransaction tran) {
        onRespNotOk(FAILED_TIMEOUT, tran);
    }

    @Override
    public void onSendFailed(CinTransaction tran) {
        onRespNotOk(FAILED_SEND, tran);
    }

    public abstract void onResponseOk(CinTransaction tran, CinResponse resp);

    public abstract void onRespNotOk(byte failedType, CinTransaction tran);
}
