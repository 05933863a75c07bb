package com.bratarex.library.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.bratarex.library.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the IM screens. Times are milliseconds since the epoch in the default time zone.
 */
public class TimeUtils {

    /** List time: "HH:mm" today, "Yesterday", "MM-dd" this year, otherwise "yyyy-MM-dd". */
    public static String formatItemTimeFour(Context context, long time) {
        if (isToday(time)) {
            return convert2String(time, "HH:mm");
        }
        if (isYesterday(time)) {
            return context.getString(R.string.time_yesterday);
        }
        if (isThisYear(time)) {
            return convert2String(time, "MM-dd");
        }
        return convert2String(time, "yyyy-MM-dd");
    }

    /**
     * Chat time: "HH:mm" today, "Yesterday HH:mm", "MM-dd HH:mm" this year, otherwise
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatItemTimeFive(Context context, long time) {
        if (isToday(time)) {
            return convert2String(time, "HH:mm");
        }
        if (isYesterday(time)) {
            return context.getString(R.string.time_yesterday) + " " + convert2String(time, "HH:mm");
        }
        if (isThisYear(time)) {
            return convert2String(time, "MM-dd HH:mm");
        }
        return convert2String(time, "yyyy-MM-dd HH:mm");
    }

    /** Time of a sent mass message: as formatItemTimeFive, but the date is always given outside today. */
    public static String formatItemTimeForMultiMessage(Context context, long time) {
        if (isToday(time)) {
            return convert2String(time, "HH:mm");
        }
        if (isThisYear(time)) {
            return convert2String(time, "MM-dd HH:mm");
        }
        return convert2String(time, "yyyy-MM-dd HH:mm");
    }

    /** Search result time: "HH:mm" today, "Yesterday", otherwise "yyyy-MM-dd". */
    public static String formatItemTime2(Context context, long time) {
        if (isToday(time)) {
            return convert2String(time, "HH:mm");
        }
        if (isYesterday(time)) {
            return context.getString(R.string.time_yesterday);
        }
        return convert2String(time, "yyyy-MM-dd");
    }

    /** Formats the time with a SimpleDateFormat pattern. */
    public static String convert2String(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** A recording length in seconds: 12" under a minute, otherwise 1'05". Negative counts as 0. */
    public static String formatRecordTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds < 60) {
            return seconds + "\"";
        }
        return String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60);
    }

    /**
     * "Last seen" time in the given locale: the time of day for today, otherwise the relative day
     * or date, with the time of day added when withTime is set.
     */
    public static String formatDatetime4OnLine(Context context, Locale locale, long time, boolean withTime) {
        Locale l = locale != null ? locale : Locale.getDefault();
        String hm = new SimpleDateFormat("HH:mm", l).format(new Date(time));
        if (isToday(time)) {
            return hm;
        }
        String day;
        if (isYesterday(time)) {
            day = context.getString(R.string.time_yesterday);
        } else if (isThisYear(time)) {
            day = new SimpleDateFormat("MM-dd", l).format(new Date(time));
        } else {
            day = new SimpleDateFormat("yyyy-MM-dd", l).format(new Date(time));
        }
        return withTime ? day + " " + hm : day;
    }

    /** Relative time of a post or comment ("5 minutes ago"); older than a week gives "yyyy-MM-dd HH:mm". */
    public static String getTime(long time) {
        long now = System.currentTimeMillis();
        if (now - time < DateUtils.WEEK_IN_MILLIS && time <= now) {
            return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        return convert2String(time, "yyyy-MM-dd HH:mm");
    }

    public static String yyyy_MM_DD_HH_mm_format(long time) {
        return convert2String(time, "yyyy-MM-dd HH:mm");
    }

    private static boolean isToday(long time) {
        return sameDay(time, System.currentTimeMillis());
    }

    private static boolean isYesterday(long time) {
        return sameDay(time + DateUtils.DAY_IN_MILLIS, System.currentTimeMillis());
    }

    private static boolean isThisYear(long time) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(time);
        return a.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static boolean sameDay(long t1, long t2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(t1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(t2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
