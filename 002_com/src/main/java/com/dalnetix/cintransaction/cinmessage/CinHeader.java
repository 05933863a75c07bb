package com.dalnetix.cintransaction.cinmessage;

import java.nio.charset.StandardCharsets;

/**
 * One typed header of a CIN message: a type byte and a value. Numbers are stored as minimal
 * little-endian bytes (at least one byte), strings as UTF-8.
 */
public class CinHeader {

    private byte mType;
    private byte[] mValue;

    public CinHeader(byte type, byte[] value) {
        mType = type;
        mValue = value == null ? new byte[0] : value;
    }

    public CinHeader(byte type, long value) {
        mType = type;
        mValue = longToBytes(value);
    }

    public CinHeader(byte type, int value) {
        this(type, (long) value);
    }

    public CinHeader(byte type, byte value) {
        this(type, new byte[]{value});
    }

    public CinHeader(byte type, String value) {
        this(type, value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] longToBytes(long value) {
        int n = 8 - Long.numberOfLeadingZeros(value) / 8;
        if (n == 0) {
            n = 1;
        }
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (value >>> (i * 8));
        }
        return b;
    }

    static long bytesToLong(byte[] b) {
        long v = 0;
        if (b == null) {
            return 0;
        }
        int n = Math.min(8, b.length);
        for (int i = 0; i < n; i++) {
            v |= (b[i] & 0xFFL) << (i * 8);
        }
        return v;
    }

    public byte getType() {
        return mType;
    }

    public boolean isTypeOf(byte type) {
        return mType == type;
    }

    public byte[] getValue() {
        return mValue;
    }

    public void setValue(byte[] value) {
        mValue = value == null ? new byte[0] : value;
    }

    public long getInt64() {
        return bytesToLong(mValue);
    }

    public void setInt64(long value) {
        mValue = longToBytes(value);
    }

    public String getString() {
        return new String(mValue, StandardCharsets.UTF_8);
    }

    public String getHexString() {
        StringBuilder sb = new StringBuilder(mValue.length * 2);
        for (byte b : mValue) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "H(" + mType + ")=" + (mValue.length <= 8 ? getInt64() + "/" : "") + getHexString();
    }
}
