package com.galnolio.sea0100;

import java.security.GeneralSecurityException;

/**
 * Decoder of the device id files that DeviceIdStore.loadUdidFile reads. It is the vendor's cipher
 * whose key is held in native code (JniLib1653468037), which can't be had: decode refuses by
 * throwing, so DeviceIdStore skips the file and tries the next path.
 */
public final class StringCodec {
    private StringCodec() {
    }

    /** Refuses: the key lives in native code. */
    public static String decode(String data) throws GeneralSecurityException {
        throw new GeneralSecurityException("device id file cipher key is held in native code: not available");
    }
}
