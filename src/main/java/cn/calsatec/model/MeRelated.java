/*
 * Holds one related-activity entry: an ID, title, time and text; the acting user's ID, nickname
 * and image ID; and a target's text, image ID, type and ID. All eleven fields are strings, stored
 * and returned unchanged.
 */
package cn.calsatec.model;

public class MeRelated {
    private String id;
    private String title;
    /**
     * Kept as a string that nothing here parses, so its format is whatever the setter was given.
     */
    private String time;
    private String text;
    private String user_imageid;
    private String userid;
    private String user_nickname;
    private String target_text;
    private String target_imageid;
    /**
     * The target type is an unchecked string, and this class does not decide which target_ fields
     * matter for a given type.
     */
    private String target_type;
    /**
     * Spelled targettid here and in both accessors, so keep all three in step if it is renamed.
     */
    private String targettid;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUser_imageid(String user_imageid) {
        this.user_imageid = user_imageid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setTarget_text(String target_text) {
        this.target_text = target_text;
    }

    public void setTarget_imageid(String target_imageid) {
        this.target_imageid = target_imageid;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public void setTargettid(String targettid) {
        this.targettid = targettid;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public String getUser_imageid() {
        return user_imageid;
    }

    public String getUserid() {
        return userid;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getTarget_text() {
        return target_text;
    }

    public String getTarget_imageid() {
        return target_imageid;
    }

    public String getTarget_type() {
        return target_type;
    }

    public String getTargettid() {
        return targettid;
    }
}
