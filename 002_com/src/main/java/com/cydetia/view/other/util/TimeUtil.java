package com.cydetia.view.other.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text.
 */
public class TimeUtil {

    /** The current time as "HH:mm". */
    public static String getTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }
}
