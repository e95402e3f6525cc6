package com.jallario.kidstuff.index.baby_info.dialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 万年历
 * The value lists of DatePickerDialog's three wheels: years (this year first, going back), months
 * 1-12 and the days of a month, all as plain numbers.
 */
public class PerpetualCalendar {

    /**
     * 年份列表的长度
     */
    private static final int YEAR_COUNT = 20;

    /**
     * 从今年往前的年份, 如 "2024", "2023", ...
     */
    public List<String> getYear() {
        List<String> years = new ArrayList<String>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < YEAR_COUNT; i++) {
            years.add(String.valueOf(currentYear - i));
        }
        return years;
    }

    /**
     * "1" 到 "12"
     */
    public List<String> getMonth() {
        List<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i));
        }
        return months;
    }

    /**
     * "1" 到 lastDay
     */
    public List<String> getAllDay(int lastDay) {
        List<String> days = new ArrayList<String>();
        for (int i = 1; i <= lastDay; i++) {
            days.add(String.valueOf(i));
        }
        return days;
    }

    /**
     * 某年某月的最后一天, month从1开始
     */
    public int getLastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
