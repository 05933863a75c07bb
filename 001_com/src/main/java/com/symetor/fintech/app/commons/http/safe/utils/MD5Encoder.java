package com.symetor.fintech.app.commons.http.safe.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digest as lower-case hex.
 */
public class MD5Encoder {
    public static String getMD5Str(String str) {
        return digestHex("MD5", str);
    }

    /** The digest of the text's UTF-8 bytes by the given algorithm, as lower-case hex; null for null. */
    static String digestHex(String algorithm, String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
