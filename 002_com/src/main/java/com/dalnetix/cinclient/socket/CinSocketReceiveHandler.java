package com.dalnetix.cinclient.socket;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

/**
 * Responses are matched to their transactions by the manager; requests from the server become
 * incoming transactions handed to the request receiver (which answers them).
 */
public class CinSocketReceiveHandler implements ICinSocketReceiveHandler {

    private final CinSocket mSocket;
    private CinRequestReceiveHandler mRequestReceiver;

    public CinSocketReceiveHandler(CinSocket socket) {
        mSocket = socket;
    }

    public void setRequestReceiver(CinRequestReceiveHandler receiver) {
        mRequestReceiver = receiver;
    }

    @Override
    public void received(CinMessage msg) {
        if (msg instanceof CinResponse) {
            mSocket.getManager().responseReceived((CinResponse) msg);
        } else if (msg instanceof CinRequest) {
            CinTransaction trans = new CinTransaction((CinRequest) msg, null, mSocket);
            if (mRequestReceiver != null) {
                mRequestReceiver.onRequestReceived(trans);
            } else {
                trans.sendResponse(CinResponse.OK);
            }
        }
    }
}
