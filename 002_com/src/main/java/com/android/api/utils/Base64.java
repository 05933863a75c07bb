package com.android.api.utils;

/**
 * Base64 text codec for stored message content (standard alphabet, no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
