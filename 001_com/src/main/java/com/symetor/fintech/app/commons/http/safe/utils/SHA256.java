package com.symetor.fintech.app.commons.http.safe.utils;

/**
 * SHA-256 digest as lower-case hex (MD5Encoder's digest, by another algorithm).
 */
public class SHA256 {
    public static String getSHA256(String str) {
        return MD5Encoder.digestHex("SHA-256", str);
    }
}
