/*
 * Decides whether two millisecond timestamps fall on the same local calendar day, shifting each by
 * the default time zone's offset.
 */
package com.brimenix.mlreader.utils;

import java.util.TimeZone;

public class TimeUtil {
    public final static long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
    public final static int SECONDS_IN_DAY = 60 * 60 * 24;

    public static boolean isSameDayOfMillis(final long ms1,
                                            final long ms2) {
        // 未记录过时间时视为同一天
        if (ms1 == 0) {
            return true;
        }
        final long interval = ms1 - ms2;
        // The interval check rules out gaps of a full day or more; with zero offset, 1000 and
        // MILLIS_IN_DAY + 1000 differ by exactly one day and give false.
        return interval < MILLIS_IN_DAY
                && interval > -1 * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    private static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }
}
