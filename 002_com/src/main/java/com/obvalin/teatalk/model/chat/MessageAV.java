package com.obvalin.teatalk.model.chat;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

/**
 * A call record (type 21 voice, 22 video): the call state (0 talked, 1 missed, 2 refused...) and
 * the talk time text, stored as blob headers 1 state and 2 time length.
 */
public class MessageAV extends MessageBase {

    private int mState;
    private String mTimeLength;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public String getTimeLength() {
        return mTimeLength;
    }

    public void setTimeLength(String timeLength) {
        mTimeLength = timeLength;
    }

    @Override
    public String getFromID() {
        return null;
    }

    @Override
    public byte[] getMultimedia() {
        CinMessage msg = new CinMessage((byte) 2);
        msg.addHeader(new CinHeader((byte) 1, mState));
        if (mTimeLength != null) {
            msg.addHeader(new CinHeader((byte) 2, mTimeLength));
        }
        return msg.toBytes();
    }

    @Override
    public void setMultimedia(byte[] data) {
        CinMessage msg = data == null ? null : CinMessageReader.parse(data);
        if (msg == null) {
            return;
        }
        CinHeader h = msg.getHeader((byte) 1);
        if (h != null) {
            mState = (int) h.getInt64();
        }
        h = msg.getHeader((byte) 2);
        if (h != null) {
            mTimeLength = h.getString();
        }
    }
}
