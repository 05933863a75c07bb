package com.symetor.fintech.app.commons.ga.http.utils;

/**
 * Text helpers for building display strings.
 */
public class Utils_2 {
    /** The text, or "" for null. */
    public static String notNull(String text) {
        return text == null ? "" : text;
    }
}
