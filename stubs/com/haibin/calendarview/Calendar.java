// Stand-in for CalendarView's Calendar (huanghaibin): one day, with its weekday and Chinese lunar date.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

import java.io.Serializable;

public final class Calendar implements Serializable {
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int year;
    private int month;
    private int day;
    private int week;
    private boolean currentDay;
    private boolean weekend;
    private String lunar;

    private Calendar() {
    }

    /** The Gregorian day year-month-day (month 1..12). */
    static Calendar of(int year, int month, int day) {
        Calendar c = new Calendar();
        c.year = year;
        c.month = month;
        c.day = day;
        java.util.Calendar date = new java.util.GregorianCalendar(year, month - 1, day);
        c.week = date.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        c.weekend = c.week == 0 || c.week == 6;
        java.util.Calendar today = java.util.Calendar.getInstance();
        c.currentDay = today.get(java.util.Calendar.YEAR) == year && today.get(java.util.Calendar.MONTH) == month - 1
                && today.get(java.util.Calendar.DAY_OF_MONTH) == day;

        // The ICU Chinese calendar exists from API 24; older systems get no lunar text.
        if (android.os.Build.VERSION.SDK_INT < 24) {
            c.lunar = "";
            return c;
        }
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(new GregorianCalendar(year, month - 1, day).getTimeInMillis());
        int lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
        int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        // As on Chinese calendars: the first day shows the month's name, the others the day.
        c.lunar = lunarDay == 1 ? (leap ? "闰" : "") + LUNAR_MONTHS[lunarMonth - 1] : lunarDayText(lunarDay);
        return c;
    }

    private static String lunarDayText(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return LUNAR_DAY_TENS[day / 10] + LUNAR_DAY_UNITS[day % 10 - 1];
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** 0 = Sunday ... 6 = Saturday. */
    public int getWeek() {
        return week;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isWeekend() {
        return weekend;
    }

    /** The lunar day ("初五"), or the lunar month's name on its first day. */
    public String getLunar() {
        return lunar;
    }

    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
