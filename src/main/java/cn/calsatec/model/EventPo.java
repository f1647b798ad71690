/*
 * Holds one event: a numeric id, a title, an image, start and end times as strings, a status code
 * in isEnd and a url, all with getters only.
 */
package cn.calsatec.model;

/**
 * 活动
 */
public class EventPo {
    private long id;
    private String title;
    private String image;
    private String startTime;
    private String endTime;
    private int isEnd;//1:未开始 2:进行中 3:已结束
    private String url;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the three-state code from the field comment, not a boolean.
     */
    public int getIsEnd() {
        return isEnd;
    }

    public String getUrl() {
        return url;
    }
}
