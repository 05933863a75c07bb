package com.cydetia.android.base.util;

import java.util.UUID;

/**
 * Unique id helpers.
 */
public class UUIDUtil {

    /** A random UUID without dashes (32 hex characters). */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A random numeric id made of both 64-bit halves of a UUID. */
    public static String LongUUID() {
        UUID u = UUID.randomUUID();
        return Math.abs(u.getMostSignificantBits()) + "" + Math.abs(u.getLeastSignificantBits());
    }
}
