package com.dalnetix.cinclient.socket;

import com.dalnetix.cintransaction.cinmessage.CinMessage;

/** Takes each message that the socket has read. */
public interface ICinSocketReceiveHandler {

    void received(CinMessage msg);
}
