package com.cydetia.view.other.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text relative to now.
 */
public class DateUtil {

    /**
     * The time of date as seen from now: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this
     * year, "yyyy-MM-dd HH:mm" before.
     */
    public static String getDateFot(Date now, Date date) {
        Calendar n = Calendar.getInstance();
        n.setTime(now);
        Calendar d = Calendar.getInstance();
        d.setTime(date);
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        Calendar y = (Calendar) n.clone();
        y.add(Calendar.DAY_OF_YEAR, -1);
        if (y.get(Calendar.YEAR) == d.get(Calendar.YEAR)
                && y.get(Calendar.DAY_OF_YEAR) == d.get(Calendar.DAY_OF_YEAR)) return "昨天 " + hm;
        if (n.get(Calendar.YEAR) == d.get(Calendar.YEAR)) {
            int days = n.get(Calendar.DAY_OF_YEAR) - d.get(Calendar.DAY_OF_YEAR);
            if (days == 0) return hm;
            if (days == 1) return "昨天 " + hm;
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
