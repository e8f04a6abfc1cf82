package com.evtezo.car.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String longToString(long millis, String pattern) {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe; any thread may
        // call this.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The callers build the text themselves, so a text that does not fit the pattern is a bug and
     * fails unchecked.
     */
    public static long stringToLong(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @param seconds a server time, in seconds since the epoch
     * @return "刚刚", "n分钟前", "n小时前", or the date and time for older times
     */
    public static String getDescriptionTimeFromTimestamp(long seconds) {
        // Whole seconds. A time in the future gives a negative value, so it reads as 刚刚.
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 60 * 60) {
            // Integer division truncates, so 119 seconds ago reads as 1分钟前.
            return ago / 60 + "分钟前";
        } else if (ago < 24 * 60 * 60) {
            return ago / 3600 + "小时前";
        }
        // Older than 24 hours. Seconds times 1000 gives the milliseconds that Date expects.
        return longToString(seconds * 1000, "yyyy-MM-dd HH:mm");
    }
}
