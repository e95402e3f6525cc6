/*
 * Stand-in for the Easemob (Hyphenate) chat SDK's utilities (not served by any registry): date
 * helpers.
 */
package com.hyphenate.util;

import java.util.Calendar;

public class DateUtils {
    /** From 00:00:00.000 to 23:59:59.999 of today, in the phone's time zone. */
    public static TimeInfo getTodayStartAndEndTime() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        return new TimeInfo(start, day.getTimeInMillis() - 1);
    }
}
