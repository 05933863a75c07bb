package com.dalnetix.cinclient;

import com.dalnetix.cinclient.socket.CinRequestReceiveHandler;
import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * One CIN connection to the IM server. Each connect opens a fresh {@link CinSocket} (a socket
 * thread runs once); requests are sent through transactions of the current socket, and incoming
 * requests go to the event handlers set here.
 */
public class CinClient {

    private static CinTracer sTracer;

    private CinSocket mSocket;
    private CinClientEvent mEvent;
    private CinClientMessageEvent mMessageEvent;
    private CinClientSocialEvent mSocialEvent;
    private CinClientRtmEvent mRtmEvent;
    /** True once a connection was opened and not closed on purpose. */
    private volatile boolean mWasConnected;

    private CinClient() {
    }

    public static CinClient initialize() {
        return new CinClient();
    }

    public static void setTracer(CinTracer tracer) {
        sTracer = tracer;
    }

    public static CinTracer getTracer() {
        return sTracer;
    }

    static void info(String message) {
        if (sTracer != null) {
            sTracer.info(message);
        }
    }

    public void setClientEvent(CinClientEvent event) {
        mEvent = event;
    }

    public void setMessageEvent(CinClientMessageEvent event) {
        mMessageEvent = event;
    }

    public void setSocialEvent(CinClientSocialEvent event) {
        mSocialEvent = event;
    }

    public void setRtmEvent(CinClientRtmEvent event) {
        mRtmEvent = event;
    }

    public CinClientEvent getEvent() {
        return mEvent;
    }

    public CinClientMessageEvent getMessageEvent() {
        return mMessageEvent;
    }

    public synchronized void connect(String ip, int port, final ICinSocketCallback callback) {
        if (isConnected() || isConnecting()) {
            return;
        }
        info("connect " + ip + ":" + port);
        ICinSocketCallback wrapper = new ICinSocketCallback() {
            @Override
            public void onconnected() {
                mWasConnected = true;
                if (callback != null) callback.onconnected();
            }

            @Override
            public void disconnected() {
                if (callback != null) callback.disconnected();
            }

            @Override
            public void connectFailed() {
                if (callback != null) callback.connectFailed();
            }

            @Override
            public void onSendBack(int bytes) {
                if (callback != null) callback.onSendBack(bytes);
            }

            @Override
            public void onRecvBack(int bytes) {
                if (callback != null) callback.onRecvBack(bytes);
            }
        };
        CinSocket socket = new CinSocket(wrapper);
        socket.setRequestReceiver(new CinRequestReceiveHandler(mEvent, mMessageEvent, mRtmEvent, mSocialEvent));
        mSocket = socket;
        socket.connect(ip, port, 10000);
    }

    /**
     * Closes the connection. With notify false the socket callback is removed first, so no
     * disconnected callback (and no reconnect by the caller) follows.
     */
    public synchronized void disconnect(boolean notify) {
        CinSocket socket = mSocket;
        mWasConnected = false;
        if (socket == null) {
            return;
        }
        info("disconnect notify=" + notify);
        if (!notify) {
            socket.removeCallback();
        }
        socket.close();
        mSocket = null;
    }

    public boolean isConnected() {
        CinSocket socket = mSocket;
        return socket != null && socket.isConnected();
    }

    public boolean isConnecting() {
        CinSocket socket = mSocket;
        return socket != null && socket.isConnecting();
    }

    /** True when a connection had been made and was lost without a disconnect call. */
    public boolean needReconnect() {
        return mWasConnected && !isConnected() && !isConnecting();
    }

    /** A transaction on the current socket; without a socket, sendRequest reports a send failure. */
    public CinTransaction createTransaction(CinRequest request, CinTransactionEvent event) {
        return new CinTransaction(request, event, mSocket);
    }
}
