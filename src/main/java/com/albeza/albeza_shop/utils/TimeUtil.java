package com.albeza.albeza_shop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final long HOURS_48 = 48L * 60 * 60 * 1000;

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static String dateToString(Date date, String pattern) {
        return format(pattern).format(date);
    }

    public static String longToString(long millis, String pattern) {
        return dateToString(new Date(millis), pattern);
    }

    /** Millis of the text in pattern, 0 when it cannot be parsed. */
    public static long stringToLong(String text, String pattern) {
        Date date = stringToDate(text, pattern);
        return date == null ? 0 : date.getTime();
    }

    /** The date of the text in pattern, null when it cannot be parsed. */
    public static Date stringToDate(String text, String pattern) {
        try {
            return format(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getCurrentTime(String pattern) {
        return dateToString(new Date(), pattern);
    }

    /** True when at least 48 hours lie between the two "yyyy-MM-dd HH:mm:ss" times. */
    public static boolean judgmentDate48H(String oldTime, String newTime) throws ParseException {
        SimpleDateFormat sdf = format("yyyy-MM-dd HH:mm:ss");
        long diff = sdf.parse(newTime).getTime() - sdf.parse(oldTime).getTime();
        return diff >= HOURS_48;
    }

    /** First day ("yyyy-MM-dd") of the month that lies the given number of months back. */
    public static String getBeforeMonthFirstDay(int monthsBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return dateToString(c.getTime(), "yyyy-MM-dd");
    }

    /** Last day ("yyyy-MM-dd") of the month that lies the given number of months back. */
    public static String getBeforeMonthLastDay(int monthsBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return dateToString(c.getTime(), "yyyy-MM-dd");
    }
}
