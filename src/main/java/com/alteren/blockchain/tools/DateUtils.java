package com.alteren.blockchain.tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the server's items. A "created" value from the server is Unix time in seconds, as
 * numeric text ("1569488437"). Date keys ("yyyy-MM-dd", "yyyyMM") are zero-padded, so they sort
 * as text.
 */
public class DateUtils {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The day of a created time as "yyyy-MM-dd": 1569488437 is "2019-09-26" in China. */
    public static String formatDate(long createdSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(createdSeconds * 1000L));
    }

    /** The time of day of a created time, "HH:mm". */
    public static String formatTimeOfDay(String created) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(Long.parseLong(created.trim()) * 1000L));
    }

    /**
     * How long ago a created time was: "刚刚" under a minute, "5分钟前" under an hour, "3小时前"
     * under a day, and "MM-dd HH:mm" from then on.
     */
    public static String formatSmartTime(String created) {
        long millis = Long.parseLong(created.trim()) * 1000L;
        long ago = (System.currentTimeMillis() - millis) / 1000L;
        if (ago < 60) {
            return "刚刚";
        }
        if (ago < 3600) {
            return (ago / 60) + "分钟前";
        }
        if (ago < 24 * 3600) {
            return (ago / 3600) + "小时前";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** "今天", "昨天" or "明天" for those days, otherwise the weekday ("周一".."周日"). */
    public static String formatRelativeDay(Date date) {
        Calendar day = startOfDay(date);
        Calendar today = startOfDay(new Date());
        long days = Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600 * 1000.0));
        if (days == 0) {
            return "今天";
        }
        if (days == -1) {
            return "昨天";
        }
        if (days == 1) {
            return "明天";
        }
        return WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Sorts the date keys newest first, in place, and returns the list. */
    public static ArrayList<String> sortDatesDescending(ArrayList<String> dates) {
        Collections.sort(dates, Collections.<String>reverseOrder());
        return dates;
    }

    /** Sorts the date keys oldest first, in place, and returns the list. */
    public static ArrayList<String> sortDatesAscending(ArrayList<String> dates) {
        Collections.sort(dates);
        return dates;
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
