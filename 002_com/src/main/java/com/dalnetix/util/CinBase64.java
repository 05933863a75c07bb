package com.dalnetix.util;

/**
 * Base64 as used in the CIN HTTP requests and replies: URL-safe alphabet without line breaks
 * when encoding (the text goes into query strings); decoding accepts both alphabets and missing
 * padding.
 */
public class CinBase64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    /** The decoded bytes, or null when the text is not Base64. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim().replace('-', '+').replace('_', '/');
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
