/*
 * Formats dates to the day or to the minute using Locale.CHINA; a null date gives "".
 */
package com.brimenix.mlreader.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示
 */
public class DateUtil {

    /**
     * 2026-07-30
     */
    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 2026-07-30 20:15
     */
    public static String formatTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    private static String format(Date date, String pattern) {
        // A new SimpleDateFormat on each call, so no formatter instance is shared between threads.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
