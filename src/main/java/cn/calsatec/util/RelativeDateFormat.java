/*
 * Parses a timestamp, measures its distance from the current clock and picks the first bucket the
 * gap falls under; integer division floors each count.
 */
package cn.calsatec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相对时间：把 "yyyy-MM-dd HH:mm:ss" 转成 "刚刚"、"5分钟前"、"3小时前"、"昨天"、"4天前"，
 * 一个月以上显示日期。
 */
public class RelativeDateFormat {
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * Text that does not parse is returned as it is; a time in the future reads "刚刚".
     */
    public static String format(String time) {
        Date date;
        try {
            // Parsed in the device's default time zone.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < ONE_MINUTE) {
            return "刚刚";
        } else if (delta < ONE_HOUR) {
            // e.g. a gap of 150,000 ms floors to "2分钟前".
            return delta / ONE_MINUTE + "分钟前";
        } else if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        } else if (delta < 2 * ONE_DAY) {
            // Any gap from 24 to just under 48 hours reads "昨天", whatever the calendar day.
            return "昨天";
        } else if (delta < 30 * ONE_DAY) {
            // e.g. a 100-hour gap gives "4天前".
            return delta / ONE_DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
