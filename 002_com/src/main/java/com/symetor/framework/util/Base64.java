package com.symetor.framework.util;

/**
 * Base64 编码（无换行）.
 */
public class Base64 {

    public static String Encode(byte[] data) {
        return data == null ? "" : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] Decode(String data) {
        return data == null ? new byte[0] : android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
