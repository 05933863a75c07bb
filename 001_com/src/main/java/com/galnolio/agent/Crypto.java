package com.galnolio.agent;

/**
 * The agent's text cipher: it decrypts the licence handed to start2 (LicenseInfo) and the values
 * Prefs stores encrypted. It is the vendor's licence cipher (the device check decodes its licence
 * with the same kind of cipher, devicecheck.StringCodec), and its key is held in the vendor's native
 * code (JniLib1660036893), which can't be had. So no key is made here and both directions refuse
 * by throwing: LicenseInfo's constructor fails and start2 returns false, and Prefs treats the value
 * as unreadable/unwritable, as it does for any cipher failure.
 */
public final class Crypto {
    private Crypto() {
    }

    /** Refuses: the key lives in native code. */
    public static String encrypt(String plain) {
        throw new SecurityException("agent cipher key is held in native code: cannot encrypt");
    }

    /** Refuses: the key lives in native code, so no licence or stored value is decrypted. */
    public static String decrypt(String data) {
        throw new SecurityException("agent cipher key is held in native code: cannot decrypt");
    }
}
