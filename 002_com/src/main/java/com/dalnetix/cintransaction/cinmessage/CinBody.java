package com.dalnetix.cintransaction.cinmessage;

import java.nio.charset.StandardCharsets;

/** One body of a CIN message: opaque bytes (text, or a nested message's encoding). */
public class CinBody {

    private byte[] mValue;

    public CinBody(byte[] value) {
        mValue = value == null ? new byte[0] : value;
    }

    public CinBody(String value) {
        this(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] getValue() {
        return mValue;
    }

    public String getString() {
        return new String(mValue, StandardCharsets.UTF_8);
    }

    public byte[] toBytes() {
        return mValue.clone();
    }

    @Override
    public String toString() {
        return "B[" + mValue.length + "]";
    }
}
