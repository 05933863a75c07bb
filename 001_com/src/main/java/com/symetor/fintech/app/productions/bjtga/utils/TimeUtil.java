package com.symetor.fintech.app.productions.bjtga.utils;

/**
 * Millisecond times as text.
 */
public class TimeUtil {
    public static String long2String(String pattern, long millis) {
        return DateUtil.formatDate(millis, pattern);
    }
}
