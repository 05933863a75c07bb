package com.galnolio.devicecheck;

import android.util.Base64;

/**
 * Text cipher of the device check's stored values and server messages: CipherHelper's AES key
 * (init2, keyed from the app's stored seed), Base64 text.
 */
public final class Utils {
    private Utils() {
    }

    public static String encrypt(String plain) {
        CipherHelper helper = requireKey();
        try {
            synchronized (CipherHelper.class) {
                return Base64.encodeToString(helper.encryptor.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed: " + e.getMessage(), e);
        }
    }

    /**
     * Returns null when the data is not valid cipher text under this key.
     */
    public static String decrypt(String data) {
        return requireKey().decrypt(data);
    }

    private static CipherHelper requireKey() {
        if (!CipherHelper.initialized) {
            RiskCore core = RiskCore.instance;
            if (core == null || core.context == null) {
                throw new IllegalStateException("device check not started: no cipher key");
            }
            CipherHelper.init2(core.context);
        }
        return CipherHelper.instance;
    }
}
