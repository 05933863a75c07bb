package com.galnolio.sea0100;

import android.content.Context;

import java.security.GeneralSecurityException;

/**
 * Cipher of the ".e00" device id copies that DeviceIdStore reads. Its key is held in the vendor's
 * native code (JniLib1653468037), which can't be had: no key is made here and decrypt refuses by
 * throwing, so DeviceIdStore skips the copy and tries the next path, as it does for any copy that
 * fails to decrypt.
 */
public class CryptoHelper {
    public static CryptoHelper cipher;

    /** Sets up the shared cipher once per process. */
    public static synchronized void init(Context context) {
        if (cipher == null) {
            cipher = new CryptoHelper();
        }
    }

    /** Refuses: the key of the ".e00" copies lives in native code. */
    public String decrypt(String data) throws GeneralSecurityException {
        throw new GeneralSecurityException("e00 cipher key is held in native code: not available");
    }
}
