package com.ralmetra.util;

/**
 * String checks of the SDK.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
