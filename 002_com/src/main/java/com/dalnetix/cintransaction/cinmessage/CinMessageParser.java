package com.dalnetix.cintransaction.cinmessage;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Cuts a TCP byte stream into messages. Bytes of an unfinished frame are kept until the next
 * call; a frame whose length field is impossible resets the stream state.
 */
public class CinMessageParser {

    /** Frames larger than this are treated as corrupt. */
    private static final int MAX_FRAME = 16 * 1024 * 1024;

    private byte[] mPending = new byte[0];

    /** Adds the first n bytes of buf and returns every message completed by them (maybe empty). */
    public synchronized LinkedList<CinMessage> parse(byte[] buf, int n) {
        LinkedList<CinMessage> list = new LinkedList<CinMessage>();
        if (buf == null || n <= 0) {
            return list;
        }
        byte[] data = new byte[mPending.length + n];
        System.arraycopy(mPending, 0, data, 0, mPending.length);
        System.arraycopy(buf, 0, data, mPending.length, n);
        int off = 0;
        while (off < data.length) {
            int frame = CinMessage.frameLength(data, off, data.length);
            if (frame < 0) {
                break;
            }
            if (frame > MAX_FRAME) {
                off = data.length;
                break;
            }
            if (data.length - off < frame) {
                break;
            }
            CinMessage msg = CinMessage.decode(data, off, frame);
            if (msg != null) {
                list.add(msg);
            }
            off += frame;
        }
        mPending = Arrays.copyOfRange(data, off, data.length);
        return list;
    }

    public synchronized void reset() {
        mPending = new byte[0];
    }
}
