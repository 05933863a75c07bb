package com.obvalin.teatalk.model.chat;

import com.dalnetix.cinclient.entity.MessageBase;

/** The unsent text of a session (type 55); the blob holds extra draft data such as a card. */
public class MessageDraft extends MessageBase {

    private byte[] mNote;

    @Override
    public String getFromID() {
        return null;
    }

    @Override
    public byte[] getMultimedia() {
        return mNote;
    }

    @Override
    public void setMultimedia(byte[] data) {
        mNote = data;
    }
}
