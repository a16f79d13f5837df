// Part of the CalendarView stand-in (com.haibin.calendarview, library not served): the lunar label
// of a day (初一 ... 三十; the month's name, e.g. 正月 or 闰四月, on its first day), from the Chinese
// calendar of the platform's ICU.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

final class LunarLabel {

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private LunarLabel() {
    }

    static String of(int year, int month, int day) {
        java.util.GregorianCalendar solar = new java.util.GregorianCalendar(year, month - 1, day, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            String name = MONTHS[lunar.get(ChineseCalendar.MONTH)];
            return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        return TENS[lunarDay / 10] + UNITS[lunarDay % 10 - 1];
    }
}
