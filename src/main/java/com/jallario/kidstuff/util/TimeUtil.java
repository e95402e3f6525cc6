package com.jallario.kidstuff.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtil {

    /** time in the given pattern as milliseconds; 0 when it does not parse. */
    public static long stringToLong(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** How long ago timestamp was, from now. */
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
        return getDescriptionTimeFromTimestamp(System.currentTimeMillis(), timestamp);
    }

    /** How long before now the moment timestamp was, as text ("刚刚", "5分钟前", ...). */
    public static String getDescriptionTimeFromTimestamp(long now, long timestamp) {
        long diff = (now - timestamp) / 1000;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        }
        if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        }
        if (diff < 30L * 24 * 60 * 60) {
            return diff / (24 * 60 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timestamp);
    }
}
