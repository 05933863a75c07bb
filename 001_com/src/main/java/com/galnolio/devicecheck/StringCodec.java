package com.galnolio.devicecheck;

/**
 * The vendor cipher of the licence text passed to start3 and of the shared udid files. Its key is
 * held in the vendor's native library, which is not part of this program; no key is made here, so
 * every decode is refused and the callers treat the licence / file as unreadable.
 */
public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(String data) {
        throw new IllegalStateException("vendor cipher key unavailable: cannot decode");
    }
}
