/*
 * Holds one comment record: its id, content, time, like count and the posting user's id, avatar
 * image id and nickname. Every field is a String behind a plain getter and setter, with no checks
 * or conversion.
 */
package cn.calsatec.bean;

public class AmbryCommentPo {
    /**
     * 添加时间
     */
    private String addtime;
    /**
     * 点赞数量
     */
    private String commentlikecount;
    /**
     * 无用字段，忽略
     */
    private String commodityid;
    /**
     * 评论内容
     */
    private String content;
    /**
     * 评论id
     */
    private String id;
    /**
     * 无用字段，忽略
     */
    private String lastcommentid;
    /**
     * 用户id
     */
    private String userid;
    /**
     * 用户头像id
     */
    private String userimageid;
    /**
     * 用户昵称
     */
    private String usernickname;

    /**
     * Returned exactly as stored, with no parsing or formatting, unlike DiscussionPo.getDistime.
     */
    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * The count is a String, so callers must parse it before any arithmetic; it is null until set.
     */
    public String getCommentlikecount() {
        return commentlikecount;
    }

    public void setCommentlikecount(String commentlikecount) {
        this.commentlikecount = commentlikecount;
    }

    public String getCommodityid() {
        return commodityid;
    }

    public void setCommodityid(String commodityid) {
        this.commodityid = commodityid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastcommentid() {
        return lastcommentid;
    }

    public void setLastcommentid(String lastcommentid) {
        this.lastcommentid = lastcommentid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserimageid() {
        return userimageid;
    }

    public void setUserimageid(String userimageid) {
        this.userimageid = userimageid;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public void setUsernickname(String usernickname) {
        this.usernickname = usernickname;
    }
}
