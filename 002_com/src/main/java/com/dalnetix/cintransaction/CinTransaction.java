package com.dalnetix.cintransaction;

import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

/**
 * A request and its response. An outgoing transaction is sent with {@link #sendRequest()} and
 * ends with exactly one of the event callbacks; an incoming one (a request from the server) is
 * answered with {@link #sendResponse(byte)} or {@link #sendResponse(CinResponse)}.
 */
public class CinTransaction {

    private final CinRequest mRequest;
    private CinResponse mResponse;
    private final CinTransactionEvent mEvent;
    private final CinSocket mSocket;
    private Object mStateObject;
    private boolean mSendingResponse;
    private boolean mFinished;
    long mSentAt;

    public CinTransaction(CinRequest request, CinTransactionEvent event, CinSocket socket) {
        mRequest = request;
        mEvent = event;
        mSocket = socket;
    }

    public CinRequest request() {
        return mRequest;
    }

    public CinResponse response() {
        return mResponse;
    }

    public Object getStateObject() {
        return mStateObject;
    }

    public void setStateObject(Object stateObject) {
        mStateObject = stateObject;
    }

    /** The message the send thread writes: the response once one is being sent, else the request. */
    public CinMessage messageToSend() {
        return mSendingResponse ? mResponse : mRequest;
    }

    public void sendRequest() {
        if (mSocket == null || !mSocket.isConnected()) {
            onSendFailed();
            return;
        }
        mSocket.getManager().register(this);
        mSocket.send(this);
    }

    public void sendResponse(byte code) {
        sendResponse(new CinResponse(mRequest, code));
    }

    public void sendResponse(CinResponse response) {
        mResponse = response;
        mSendingResponse = true;
        if (mSocket != null && mSocket.isConnected()) {
            mSocket.send(this);
        }
    }

    private synchronized boolean finish() {
        if (mFinished) {
            return false;
        }
        mFinished = true;
        return true;
    }

    void onResponse(CinResponse response) {
        if (!finish()) {
            return;
        }
        mResponse = response;
        if (mEvent != null) {
            mEvent.onResponseReceived(this);
        }
    }

    void onTimeout() {
        if (finish() && mEvent != null) {
            mEvent.onTimeout(this);
        }
    }

    /** Called when the message could not be written; an answer to a server request fails silently. */
    public void onSendFailed() {
        if (mSendingResponse) {
            return;
        }
        if (mSocket != null) {
            mSocket.getManager().unregister(this);
        }
        if (finish() && mEvent != null) {
            mEvent.onSendFailed(this);
        }
    }
}
