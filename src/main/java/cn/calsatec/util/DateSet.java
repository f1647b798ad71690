package cn.calsatec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。时间文本均为 "yyyy-MM-dd HH:mm:ss"。
 */
public class DateSet {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /** 当前时间，如 "2024-05-01 08:30:00" */
    public String getDate() {
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date());
    }

    /** 当前日期，如 "2024-05-01" */
    public String getShortDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 毫秒数转 "HH:mm:ss"，如 "125000" 得 "00:02:05"
     */
    public String msecToTime(String msec) {
        long seconds = Long.parseLong(msec) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Whole calendar days from the second date to the first (the later one first), e.g.
     * ("2024-05-04 01:00:00", "2024-05-01 23:00:00") gives 3. Text that does not parse gives 0.
     */
    public int date_diff(String end, String start) {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            long from = day.parse(start).getTime();
            long to = day.parse(end).getTime();
            return (int) Math.round((to - from) / (24 * 3600 * 1000.0));
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * How long before now the given time was, as shown under comments: "刚刚", "5分钟前",
     * "3小时前", "2天前", or the date itself after a month. Text that does not parse is returned as
     * it is.
     */
    public String date_different(String now, String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FULL, Locale.CHINA);
            long minutes = (format.parse(now).getTime() - format.parse(time).getTime()) / 60000;
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            } else if (minutes < 24 * 60) {
                return minutes / 60 + "小时前";
            } else if (minutes < 30 * 24 * 60) {
                return minutes / (24 * 60) + "天前";
            }
            return time.substring(0, 10);
        } catch (ParseException e) {
            return time;
        }
    }
}
