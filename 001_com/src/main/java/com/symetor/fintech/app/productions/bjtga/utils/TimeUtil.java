package com.symetor.fintech.app.productions.bjtga.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Millisecond times as text.
 */
public class TimeUtil {
    public static String long2String(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
