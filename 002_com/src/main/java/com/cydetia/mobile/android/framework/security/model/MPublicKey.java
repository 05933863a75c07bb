package com.cydetia.mobile.android.framework.security.model;

import java.io.Serializable;

/**
 * Response body of the public key request of the security host.
 */
public class MPublicKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
