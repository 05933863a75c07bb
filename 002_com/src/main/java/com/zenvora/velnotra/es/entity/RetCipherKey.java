package com.zenvora.velnotra.es.entity;

/**
 * Result of a work-key negotiation: the locally kept key cipher (Base64) and the SM2-encrypted key
 * (plus data) for the server (Base64).
 */
public class RetCipherKey {

    private final byte[] keyCipher;
    private final byte[] keySM2Cipher;

    public RetCipherKey(byte[] keyCipher, byte[] keySM2Cipher) {
        this.keyCipher = keyCipher;
        this.keySM2Cipher = keySM2Cipher;
    }

    /** the key cipher to keep locally (Base64 text bytes) */
    public byte[] getKeyCipher() {
        return keyCipher;
    }

    /** the SM2 cipher to send to the server (Base64 text bytes) */
    public byte[] getKeySM2Cipher() {
        return keySM2Cipher;
    }
}
