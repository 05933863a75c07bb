package com.zenvora.velnotra.es.entity;

/**
 * Pair of byte arrays returned by the DCS key steps: a key part and a data part.
 */
public class RetValue {

    private final byte[] key;
    private final byte[] data;

    public RetValue(byte[] key, byte[] data) {
        this.key = key;
        this.data = data;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }
}
