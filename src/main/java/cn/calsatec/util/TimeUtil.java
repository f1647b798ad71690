/*
 * Every formatter goes through parse, which accepts epoch milliseconds or one of two date
 * patterns, then reformats; unparseable input comes back unchanged, while getWeek returns "".
 */
package cn.calsatec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换。入参可以是毫秒数、"yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"；
 * 无法解析时原样返回。
 */
public class TimeUtil {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /** 转成 "yyyy-MM-dd HH:mm:ss"，如毫秒数 "1714523400000" 得 "2024-05-01 08:30:00" */
    public static String getTargetTime(String time) {
        return format(time, FULL);
    }

    /** 转成 "yyyy-MM-dd" */
    public static String getYMDTimeFormat(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /** 转成 "MM-dd" */
    public static String date2MD(String time) {
        return format(time, "MM-dd");
    }

    /** 转成 "M月d日" */
    public static String date2MDchina(String time) {
        return format(time, "M月d日");
    }

    /** 转成 "HH:mm" */
    public static String date2HM(String time) {
        return format(time, "HH:mm");
    }

    /** 转成 "MM-dd HH:mm" */
    public static String date2MD_HM2(String time) {
        return format(time, "MM-dd HH:mm");
    }

    /** 星期几，如 "周三" */
    public static String getWeek(String time) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus one indexes the string, e.g. Wednesday 4
        // gives "三".
        return "周" + "日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * Unlike the other methods, this throws ParseException when the text does not match pattern.
     */
    public static long stringToLong(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
    }

    /** 月份数字转中文，如 "05" 得 "五"，"12" 得 "十二" */
    public static String arabicNumToChineseNum(String num) {
        String digits = "零一二三四五六七八九";
        int n = Integer.parseInt(num.trim());
        // Includes 0, so "00" gives "零".
        if (n < 10) {
            return String.valueOf(digits.charAt(n));
        }
        // The tens digit is written only above 1 and a zero units digit is dropped, so "15" gives
        // "十五" and "20" gives "二十".
        return (n / 10 > 1 ? String.valueOf(digits.charAt(n / 10)) : "") + "十"
                + (n % 10 > 0 ? String.valueOf(digits.charAt(n % 10)) : "");
    }

    private static String format(String time, String pattern) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String text = time.trim();
        try {
            // Nine or more digits count as epoch milliseconds; shorter digit strings fall through
            // to the date patterns and fail.
            if (text.matches("\\d{9,}")) {
                return new Date(Long.parseLong(text));
            }
            // Text longer than 10 characters is read as date and time, otherwise as date only;
            // parsing uses the device's time zone.
            return new SimpleDateFormat(text.length() > 10 ? FULL : "yyyy-MM-dd", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
