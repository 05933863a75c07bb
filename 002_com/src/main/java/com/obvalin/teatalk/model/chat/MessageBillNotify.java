package com.obvalin.teatalk.model.chat;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.BillNotify;

/** A bill notice message (type 57): the content is JSON, parsed into a BillNotify for display. */
public class MessageBillNotify extends MessageBase {

    private BillNotify mBillNotify;

    public BillNotify getBillNotify() {
        return mBillNotify;
    }

    public void setBillNotify(BillNotify billNotify) {
        mBillNotify = billNotify;
    }

    @Override
    public String getFromID() {
        return null;
    }

    /** Everything is in the content; there is no extra blob. */
    @Override
    public byte[] getMultimedia() {
        return null;
    }

    @Override
    public void setMultimedia(byte[] data) {
    }
}
