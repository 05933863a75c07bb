package com.dalnetix.cintransaction.cinmessage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * A CIN message: a method byte (a request method 1..127, or for a response the status code with
 * the top bit set), typed headers and bodies.
 *
 * Wire form (all lengths little-endian):
 * <pre>
 * method:1  length:4 (bytes that follow)
 * headerCount:2  { type:1 valueLength:2 value }*
 * bodyCount:2    { valueLength:4 value }*
 * </pre>
 */
public class CinMessage {

    public static final byte HEADER_FROM = 1;
    public static final byte HEADER_TO = 2;
    public static final byte HEADER_EVENT = 13;
    /** Transaction id header, set by the transaction manager and copied into the response. */
    public static final byte HEADER_CALL_ID = (byte) 0x50;
    /** Sequence of a request inside its transaction, copied into the response. */
    public static final byte HEADER_CSEQUENCE = (byte) 0x51;

    /** Smallest frame: method, length, header count, body count. */
    static final int MIN_FRAME = 1 + 4 + 2 + 2;

    protected byte mMethod;
    private ArrayList<CinHeader> mHeaders = new ArrayList<CinHeader>();
    private ArrayList<CinBody> mBodys = new ArrayList<CinBody>();

    public CinHeader From;
    public CinHeader To;
    public CinHeader Event;
    public CinHeader CallId;
    public CinHeader Csequence;

    public CinMessage(byte method) {
        mMethod = method;
    }

    public byte getMethod() {
        return mMethod;
    }

    public boolean isMethod(byte method) {
        return mMethod == method;
    }

    public boolean isEvent(byte event) {
        return Event != null && Event.getInt64() == (event & 0xFF);
    }

    public boolean isEvent(long event) {
        return Event != null && Event.getInt64() == event;
    }

    // ---------------------------------------------------------------- headers

    private void refreshFields() {
        From = getHeader(HEADER_FROM);
        To = getHeader(HEADER_TO);
        Event = getHeader(HEADER_EVENT);
        CallId = getHeader(HEADER_CALL_ID);
        Csequence = getHeader(HEADER_CSEQUENCE);
    }

    public void addHeader(CinHeader header) {
        if (header == null) {
            return;
        }
        mHeaders.add(header);
        refreshFields();
    }

    public void addHeaders(List<CinHeader> headers) {
        if (headers != null) {
            for (CinHeader h : headers) {
                if (h != null) {
                    mHeaders.add(h);
                }
            }
        }
        refreshFields();
    }

    public void setHeaders(List<CinHeader> headers) {
        mHeaders = new ArrayList<CinHeader>();
        addHeaders(headers);
    }

    /** The first header of this type, or null. */
    public CinHeader getHeader(byte type) {
        for (CinHeader h : mHeaders) {
            if (h.getType() == type) {
                return h;
            }
        }
        return null;
    }

    public ArrayList<CinHeader> getHeaders() {
        return mHeaders;
    }

    public ArrayList<CinHeader> getHeaders(byte type) {
        ArrayList<CinHeader> list = new ArrayList<CinHeader>();
        for (CinHeader h : mHeaders) {
            if (h.getType() == type) {
                list.add(h);
            }
        }
        return list;
    }

    public boolean containsHeader(byte type) {
        return getHeader(type) != null;
    }

    public void removeHeader(CinHeader header) {
        mHeaders.remove(header);
        refreshFields();
    }

    public void removeHeaders(byte type) {
        for (int i = mHeaders.size() - 1; i >= 0; i--) {
            if (mHeaders.get(i).getType() == type) {
                mHeaders.remove(i);
            }
        }
        refreshFields();
    }

    // ---------------------------------------------------------------- bodies

    public void addBody(byte[] value) {
        mBodys.add(new CinBody(value));
    }

    public void addBody(String value) {
        mBodys.add(new CinBody(value));
    }

    public void addBody(CinBody body) {
        if (body != null) {
            mBodys.add(body);
        }
    }

    public void addBodys(List<CinBody> bodys) {
        if (bodys != null) {
            for (CinBody b : bodys) {
                addBody(b);
            }
        }
    }

    public void setBodys(List<CinBody> bodys) {
        mBodys = new ArrayList<CinBody>();
        addBodys(bodys);
    }

    /** The first body, or null. */
    public CinBody getBody() {
        return mBodys.isEmpty() ? null : mBodys.get(0);
    }

    public ArrayList<CinBody> getBodys() {
        return mBodys;
    }

    // ---------------------------------------------------------------- encoding

    public byte[] toBytes() {
        int size = MIN_FRAME;
        for (CinHeader h : mHeaders) {
            size += 3 + Math.min(h.getValue().length, 0xFFFF);
        }
        for (CinBody b : mBodys) {
            size += 4 + b.getValue().length;
        }
        ByteBuffer bb = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        bb.put(mMethod);
        bb.putInt(size - 5);
        bb.putShort((short) mHeaders.size());
        for (CinHeader h : mHeaders) {
            byte[] v = h.getValue();
            int len = Math.min(v.length, 0xFFFF);
            bb.put(h.getType());
            bb.putShort((short) len);
            bb.put(v, 0, len);
        }
        bb.putShort((short) mBodys.size());
        for (CinBody b : mBodys) {
            bb.putInt(b.getValue().length);
            bb.put(b.getValue());
        }
        return bb.array();
    }

    /** The encoding, ready to be written (position 0, limit = length). */
    public ByteBuffer toByteBuffer() {
        return ByteBuffer.wrap(toBytes());
    }

    /**
     * Length of the complete frame that starts at off, or -1 while fewer than the 5 leading
     * bytes are present.
     */
    static int frameLength(byte[] buf, int off, int n) {
        if (n - off < 5) {
            return -1;
        }
        long len = (buf[off + 1] & 0xFFL) | (buf[off + 2] & 0xFFL) << 8 | (buf[off + 3] & 0xFFL) << 16
                | (buf[off + 4] & 0xFFL) << 24;
        if (len < MIN_FRAME - 5 || len > Integer.MAX_VALUE - 5) {
            return Integer.MAX_VALUE;
        }
        return (int) len + 5;
    }

    /** Decodes one whole frame; method values with the top bit set become responses. */
    static CinMessage decode(byte[] buf, int off, int len) {
        try {
            ByteBuffer bb = ByteBuffer.wrap(buf, off, len).order(ByteOrder.LITTLE_ENDIAN);
            byte method = bb.get();
            int rest = bb.getInt();
            if (rest != len - 5) {
                return null;
            }
            CinMessage msg = (method & 0x80) != 0 ? new CinResponse(method) : new CinRequest(method);
            int hc = bb.getShort() & 0xFFFF;
            ArrayList<CinHeader> headers = new ArrayList<CinHeader>(hc);
            for (int i = 0; i < hc; i++) {
                byte type = bb.get();
                int hl = bb.getShort() & 0xFFFF;
                byte[] v = new byte[hl];
                bb.get(v);
                headers.add(new CinHeader(type, v));
            }
            int bc = bb.getShort() & 0xFFFF;
            ArrayList<CinBody> bodys = new ArrayList<CinBody>(bc);
            for (int i = 0; i < bc; i++) {
                int bl = bb.getInt();
                if (bl < 0 || bl > bb.remaining()) {
                    return null;
                }
                byte[] v = new byte[bl];
                bb.get(v);
                bodys.add(new CinBody(v));
            }
            if (bb.position() != off + len) {
                return null;
            }
            msg.setHeaders(headers);
            msg.setBodys(bodys);
            return msg;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append(" method=").append(mMethod);
        for (CinHeader h : mHeaders) {
            sb.append(' ').append(h.toString());
        }
        for (CinBody b : mBodys) {
            sb.append(' ').append(b.toString());
        }
        return sb.toString();
    }
}
