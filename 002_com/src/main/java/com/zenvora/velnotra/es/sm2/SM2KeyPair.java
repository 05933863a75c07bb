package com.zenvora.velnotra.es.sm2;

/**
 * SM2 key pair as bytes: public key X and Y (32 bytes each) and the private scalar d.
 */
public class SM2KeyPair {

    private final byte[] publicKeyX;
    private final byte[] publicKeyY;
    private final byte[] privateKey;

    public SM2KeyPair(byte[] publicKeyX, byte[] publicKeyY, byte[] privateKey) {
        this.publicKeyX = publicKeyX;
        this.publicKeyY = publicKeyY;
        this.privateKey = privateKey;
    }

    public byte[] getPublicKeyX() {
        return publicKeyX;
    }

    public byte[] getPublicKeyY() {
        return publicKeyY;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }
}
