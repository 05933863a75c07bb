package com.android.api.utils.lang;

/** String helpers. */
public class LocalStringUtils {

    /** True for null, "" or text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
