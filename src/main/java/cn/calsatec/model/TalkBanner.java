/*
 * A read-only banner entry with an image, a url and start and end times. The times are ints here,
 * while EventPo keeps its times as strings.
 */
package cn.calsatec.model;

public class TalkBanner {
    private String image;
    private String url;
    private int startTime;
    private int endTime;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
