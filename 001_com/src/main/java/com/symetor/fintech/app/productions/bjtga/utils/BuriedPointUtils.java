package com.symetor.fintech.app.productions.bjtga.utils;

import java.util.UUID;

/**
 * Helpers for analytics events: anonymous ids and timestamps.
 */
public class BuriedPointUtils {

    /** A random id (32 hex characters) for a user who is not logged in. */
    public static String getRandomNumber() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Seconds since the epoch, as text. */
    public static String getSecondTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
