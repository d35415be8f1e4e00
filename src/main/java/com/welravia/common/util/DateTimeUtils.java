/*
 * Formats, parses and compares java.util.Date values with SimpleDateFormat in the China locale,
 * and turns durations and time gaps into short display text. Each method builds its own formatter,
 * so no formatter instance is shared between callers or threads. Parse failures come back as null
 * rather than as exceptions, and convertDateFormat relies on that null to pass text it cannot read
 * through unchanged.
 */
package com.welravia.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtils {

    /**
     * Text that does not parse with fromPattern is returned unchanged.
     */
    public static String convertDateFormat(String src, String fromPattern, String toPattern) {
        // Example: "12:30" read with "HH:mm" and written with "HH时mm分" gives "12时30分".
        Date date = parseDate(src, fromPattern);
        return date == null ? src : formatDate(date, toPattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The date the given number of days from today, in the pattern.
     */
    public static String formatDaysFromNow(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // A negative count moves into the past, and Calendar carries the change across month and
        // year ends.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatDate(calendar.getTime(), pattern);
    }

    /**
     * 毫秒 -> "mm:ss"
     */
    public static String formatMillisAsMinutesSeconds(int millis) {
        // Integer division drops leftover milliseconds, and minutes are not wrapped at 60: 125500
        // gives 125 seconds and "02:05", while 3700000 gives "61:40".
        int seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds since 1970, as the OCR request's time_stamp.
     */
    public static String getCurrentTimestamp() {
        // Division truncates the milliseconds, so the value changes once per whole second.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * "刚刚", "N分钟前", "N小时前" or "N天前" for a target before now; "N天后" etc. for one after.
     */
    public static String getRelativeTimeText(Date now, Date target) {
        long diff = now.getTime() - target.getTime();
        String suffix = diff >= 0 ? "前" : "后";
        // Each unit truncates rather than rounds: a 90-minute gap gives "1小时前" and a 30-hour gap
        // "1天前". Any gap under 60000 ms in either direction is "刚刚", with no suffix.
        long minutes = Math.abs(diff) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟" + suffix;
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时" + suffix;
        }
        return minutes / (24 * 60) + "天" + suffix;
    }

    public static boolean isWithinTenMinutes(Date from, Date to) {
        // The bound is inclusive and the argument order does not matter.
        return Math.abs(to.getTime() - from.getTime()) <= 10 * 60 * 1000;
    }

    /**
     * Null when the text is null or does not parse.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default and parses from the start of the text, so
            // out-of-range fields roll over and text after a match is ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads back the text of Date.toString(), e.g. "Wed Dec 16 11:11:55 GMT+08:00 2026", whose
     * day and month names are English in every locale. Null when the text does not parse.
     */
    public static Date parseDateToString(String text) {
        try {
            // Locale.US makes "EEE" and "MMM" match the English names, and zzz accepts a zone
            // written as "GMT+08:00".
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Calendar toCalendar(Date date) {
        // Uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
