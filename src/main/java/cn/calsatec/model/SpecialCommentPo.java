/*
 * A read-only comment entry holding the author's id, nickname and image id, the comment text and a
 * display time string. It has getters only, with no setters or constructor arguments.
 */
package cn.calsatec.model;

public class SpecialCommentPo {
    private String userid;
    private String usernickname;
    private String userimageid;
    private String text;
    private String displaytime;

    public String getUserid() {
        return userid;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public String getUserimageid() {
        return userimageid;
    }

    public String getText() {
        return text;
    }

    public String getDisplaytime() {
        return displaytime;
    }
}
