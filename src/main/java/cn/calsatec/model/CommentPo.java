/*
 * Holds one comment as strings: the author's id, name and image id, the target user's id and name,
 * the comment text and its add time. Every field is read through a getter, and the class has no
 * setters or constructor arguments.
 */
package cn.calsatec.model;

/**
 * 说说的评论
 */
public class CommentPo {
    private String id;
    private String userid;
    private String username;
    private String userimageid;
    private String targetuserid;
    private String targetusername;
    private String text;
    private String addtime;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserimageid() {
        return userimageid;
    }

    public String getTargetuserid() {
        return targetuserid;
    }

    public String getTargetusername() {
        return targetusername;
    }

    public String getText() {
        return text;
    }

    public String getAddtime() {
        return addtime;
    }
}
