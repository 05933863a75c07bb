package com.symetor.fintech.app.commons.http.safe.utils;

import java.security.SecureRandom;

/**
 * Random identifiers for key negotiation.
 */
public class RandomNumberUtils {
    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random 20-character alphanumeric string. */
    public static String newGuid20() {
        StringBuilder sb = new StringBuilder(20);
        for (int i = 0; i < 20; i++) {
            sb.append(CHARS[RANDOM.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }
}
