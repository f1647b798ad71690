/*
 * Holds a date and a coin value, both stored as strings and read through getters only.
 */
package cn.calsatec.model;

/**
 * 签到日历的一天
 */
public class MarkData {
    private String date;
    private String coin;

    public String getDate() {
        return date;
    }

    public String getCoin() {
        return coin;
    }
}
