package com.brirator.core.common.util;

import java.util.Calendar;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 两个时间(毫秒)之间相隔的日历天数(本地时区)，end 在 start 之前时为负数
     */
    public static int daysBetween(long start, long end) {
        // Truncating both times to local midnight counts calendar days: 23:00 to 01:00 the next
        // day gives 1.
        long startDay = startOfDay(start);
        long endDay = startOfDay(end);
        // Rounding absorbs the hour a daylight-saving change adds to or takes from a day.
        return (int) Math.round((endDay - startDay) / (24d * 60 * 60 * 1000));
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
