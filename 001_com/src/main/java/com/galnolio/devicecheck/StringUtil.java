package com.galnolio.devicecheck;

/**
 * String helpers of the device check.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Returns a StringBuilder that starts with base, for callers to append to; made by the same
     * native factory as MessageBuilder.
     */
    public static StringBuilder builder(String base) {
        return MessageBuilder.newBuilder(base);
    }
}
