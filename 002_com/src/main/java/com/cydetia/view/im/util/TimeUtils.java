/*
 * Formats times for chat lists and computes time differences from "yyyy-MM-dd HH:mm:ss" strings.
 * getTimeShowString compares a timestamp with local midnight. Times today get a period-of-day
 * label from getTodayTimeBucket; earlier times get "昨天", "前天" or a date, followed by the time.
 */
package com.cydetia.view.im.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {


    public static String getTimeShowString(final long time) {
        Date date = new Date(time);
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date today000000 = calendar.getTime();
        // Midnight yesterday and the day before are found by subtracting 86,400,000 ms, one
        // 24-hour day, from today's midnight.
        Date yesitoday000000 = new Date(today000000.getTime() - 86400000);
        Date beforeYesitoday000000 = new Date(yesitoday000000.getTime() - 86400000);

        String dateString = "";

        // Any time at or after today's midnight, including future times, counts as today.
        boolean isToday = !date.before(today000000);

        if (!isToday) {
            boolean isYesterday = !date.before(yesitoday000000);
            boolean isBeforeYesterday = !date.before(beforeYesitoday000000);

            // Example: a message from yesterday at 23:30 gives "昨天 23:30". One from a week ago
            // gives its yyyy-MM-dd date, then a space, then HH:mm.
            if (isYesterday) {
                dateString += "昨天";
            } else if (isBeforeYesterday) {
                dateString += "前天";
            } else {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                dateString += df.format(date);
            }
            dateString += " ";

            SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
            dateString += df.format(date);

            return dateString;

        } else {
            return getTodayTimeBucket(date);
        }
    }

    public static String getTodayTimeBucket(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());

        int nHour = cal.get(Calendar.HOUR_OF_DAY); //获取小时
        // Hours 0–4 give "凌晨", 5–11 "上午", 12–17 "下午" and 18–23 "晚上"; for example 13:05 gives "下午
        // 13:05".
        if (nHour >= 0 && nHour < 5) {
            return "凌晨 " + df.format(date);
        } else if (nHour >= 5 && nHour < 12) {
            return "上午 " + df.format(date);
        } else if (nHour >= 12 && nHour < 18) {
            return "下午 " + df.format(date);
        } else if (nHour >= 18 && nHour < 24) {
            return "晚上 " + df.format(date);
        }
        return "";
    }

    public static String getNowTime() {
        // Uses the same pattern that getHours parses, so its output can be passed straight back
        // in.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(new Date(System.currentTimeMillis()));
        return time;
    }

    // 计算时间差值（不足一天的小时数）
    public static long getHours(String date1, String date2) {
        SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long hours = 0;
        try {
            Date d1 = data.parse(date1);
            Date d2 = data.parse(date2);

            // 毫秒ms
            long diff = d1.getTime() - d2.getTime();

            // Example: if date1 is 1 day 5 h 30 min after date2, diff is 106,200,000 ms, days is
            // 1, and the remaining 19,800,000 ms gives 5 hours. A negative diff gives zero or a
            // negative count, and any parse failure leaves 0.
            long days = diff / (1000 * 60 * 60 * 24);

            hours = (diff - days * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);

        } catch (Exception e) {
        }
        return hours;
    }
}
