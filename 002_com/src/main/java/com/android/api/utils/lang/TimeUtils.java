package com.android.api.utils.lang;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Time helpers. */
public class TimeUtils {

    /** Hour of day (0-23) now, in the default time zone. */
    public static int getCurrentTimeHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Whole calendar days between the two dates (order does not matter): 0 for the same day, 1
     * for neighbouring days.
     */
    public static int getDaysBetween(Calendar d1, Calendar d2) {
        Calendar a = startOfDay(d1);
        Calendar b = startOfDay(d2);
        if (a.after(b)) {
            Calendar t = a;
            a = b;
            b = t;
        }
        int days = 0;
        while (a.get(Calendar.YEAR) < b.get(Calendar.YEAR)) {
            days += a.getActualMaximum(Calendar.DAY_OF_YEAR) - a.get(Calendar.DAY_OF_YEAR) + 1;
            a.set(Calendar.DAY_OF_YEAR, 1);
            a.add(Calendar.YEAR, 1);
        }
        return days + b.get(Calendar.DAY_OF_YEAR) - a.get(Calendar.DAY_OF_YEAR);
    }

    /** Formats a millisecond time stamp of a notice as "yyyy-MM-dd HH:mm". */
    public static String socialCommentNotify_time_format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    private static Calendar startOfDay(Calendar c) {
        Calendar r = Calendar.getInstance();
        r.setTimeInMillis(c.getTimeInMillis());
        r.set(Calendar.HOUR_OF_DAY, 0);
        r.set(Calendar.MINUTE, 0);
        r.set(Calendar.SECOND, 0);
        r.set(Calendar.MILLISECOND, 0);
        return r;
    }
}
