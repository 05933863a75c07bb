package com.cydetia.android.base.base64;

/**
 * Base64 text of bytes (no line breaks).
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
