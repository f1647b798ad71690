/*
 * Holds one discussion or comment entry: a styled body, ids for audio, recipe, image, topic,
 * comment and user, a type code, nested replies and a state. Everything is a plain accessor except
 * getDistime, which parses and rewrites the stored time on each read.
 */
package cn.calsatec.bean;

import android.text.Spanned;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiscussionPo implements Serializable {
    /**
     * Held as Spanned rather than String, so the body can carry text styling.
     */
    private Spanned discussion;// 讨论内容 ,	isNotNull
    private String alength;// int 生成语音的长度 ,	not
    private String audioid;// 音频ID ,	isNotNull
    private String caipuid;// 菜谱id ,	可选
    private String distime;// 生成动态时间，格式“yyyy-MM-dd HH:mm:ss”
    private String id;// 动态id
    private String imageid;// 图片id，20150521/xxx.jpg,	可选
    private String contentid;// 如果是评论，则该字段不为空-根据type不同意义也不同
    private String username;// 评论用户 ,	可选(删除别人的评论所需)
    private String pic;//  评论用户头像
    private String commentid;// 如果是评论，则该字段不为空
    private String weiboid;// 如果需要新浪微博分享
    private String topicid;// 如果是话题，则该字段不为空
    private String uid;// 用户信息
    private String type;// 评论类型 1微信  2新浪 3腾讯 4QQ
    private String usertitle;// 根据type不同意义也不同 type是1时 为微信名 type是2时 为微博ID
    /**
     * Replies of the same type, nested to any depth; the getter returns the stored list itself,
     * which is null until set.
     */
    private ArrayList<DiscussionPo> replyComment;
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<DiscussionPo> getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(ArrayList<DiscussionPo> replyComment) {
        this.replyComment = replyComment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getCaipuid() {
        return caipuid;
    }

    public void setCaipuid(String caipuid) {
        this.caipuid = caipuid;
    }

    public String getAudioid() {
        return audioid;
    }

    public void setAudioid(String audioid) {
        this.audioid = audioid;
    }

    public String getAlength() {
        return alength;
    }

    public void setAlength(String alength) {
        this.alength = alength;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public Spanned getDiscussion() {
        return discussion;
    }

    public void setDiscussion(Spanned discussion) {
        this.discussion = discussion;
    }

    /**
     * Reformats distime in place on every call and returns it. The text is parsed and re-formatted
     * with the pattern "yyyy-MM-dd HH:mm:ss", and any failure returns "".
     */
    public String getDistime() {
        if (distime != null && !"".equalsIgnoreCase(distime)) {
        }
        // A new formatter on each call, using the default time zone and locale for both parse and
        // format, so the round trip keeps the same wall-clock text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date;
            date = format.parse(this.distime);
            // Parsing is lenient by default, so a one-digit month such as 5 comes back as 05 and a
            // month of 13 rolls into the next year; the result is written back, so reading also
            // changes the field.
            this.distime = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            // A null or unparseable distime throws inside the try, so the caller gets "" and the
            // field keeps its old value.
            return "";
        }
        return distime;
    }

    public void setDistime(String distime) {
        this.distime = distime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsertitle() {
        return usertitle;
    }

    public void setUsertitle(String usertitle) {
        this.usertitle = usertitle;
    }
}
