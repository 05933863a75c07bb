package com.galnolio.devicecheck;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Text form of the udid kept in the "tmp_d2" preferences: UTF-8 bytes as Base64 without line
 * breaks.
 */
public final class PrefCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private PrefCodec() {
    }

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException when the text is not Base64.
     */
    public static String decode(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), UTF8);
    }
}
