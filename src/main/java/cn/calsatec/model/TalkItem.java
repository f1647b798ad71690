/*
 * Holds one talk post: author fields, text and split text, image IDs, optional linked content, an
 * attachment, like state, comments, mentioned users and times. LikeState and Attachment are nested
 * static holders. Every field is stored and returned by reference, so a list read through a getter
 * is the same list the item holds. Apart from top, an int starting at 0, all scalar fields are
 * strings that start null.
 */
package cn.calsatec.model;

import java.util.ArrayList;
import java.util.List;

public class TalkItem {
    /**
     * Mentions are held twice, as this ID string and as atUserList; setting one leaves the other
     * unchanged, so callers must fill both if both are read.
     */
    private String atuserids;
    private String text;
    /**
     * All image IDs share one string, which no method here splits.
     */
    private String imageids;
    private LikeState talkLikeWebPo;//点赞信息
    private String userid;
    private String userimageid;
    /**
     * The code is stored as text and never checked, so unknown codes pass through unchanged.
     */
    private String contentType;//0:什么都没有 1：菜谱 3：问答4：课程5：专辑
    private String contentId;//(如果有关联内容：对应的ID)
    private String contentText;//(如果有关联内容：对应的名称)
    private List<CommentPo> commentPoList;
    private String id;
    /**
     * The comment count is a string and is not kept in step with the size of commentPoList.
     */
    private String commentnum;
    private String username;
    private String usertype;
    private String addtime;
    /**
     * Set and read separately from text; nothing here derives one from the other.
     */
    private String splitText;
    private Attachment attachment;
    private String contentName;
    private int top;

    /**
     * Returns a field declared further down; Java lets accessors refer to fields declared later in
     * the class.
     */
    public List<AtUser> getAtUserList() {
        return atUserList;
    }

    public void setAtUserList(List<AtUser> atUserList) {
        this.atUserList = atUserList;
    }

    /**
     * Kept apart from addtime; both are strings, and neither is derived from the other here.
     */
    private String displaytime;

    private List<AtUser> atUserList;

    public String getDisplaytime() {
        return displaytime;
    }

    public void setDisplaytime(String displaytime) {
        this.displaytime = displaytime;
    }

    public void setAtuserids(String atuserids) {
        this.atuserids = atuserids;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSplitText(String splitText) {
        this.splitText = splitText;
    }

    public void setImageids(String imageids) {
        this.imageids = imageids;
    }

    public void setTalkLikeWebPo(LikeState talkLikeWebPo) {
        this.talkLikeWebPo = talkLikeWebPo;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserimageid(String userimageid) {
        this.userimageid = userimageid;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setCommentPoList(List<CommentPo> commentPoList) {
        this.commentPoList = commentPoList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAtuserids() {
        return atuserids;
    }

    public String getText() {
        return text;
    }

    public String getSplitText() {
        return splitText;
    }

    public String getImageids() {
        return imageids;
    }

    public LikeState getTalkLikeWebPo() {
        return talkLikeWebPo;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserimageid() {
        return userimageid;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentText() {
        return contentText;
    }

    public List<CommentPo> getCommentPoList() {
        return commentPoList;
    }

    public String getId() {
        return id;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public String getUsername() {
        return username;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * Holds the like data for one post: the like count and the own-like flag as strings, plus the
     * liking users as an ArrayList rather than a List, so the setter needs that concrete type.
     */
    public static class LikeState {
        private String likenum;
        private String isLike;
        private ArrayList<LikePo> userList;

        public void setLikenum(String likenum) {
            this.likenum = likenum;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public String getLikenum() {
            return likenum;
        }

        public String getIsLike() {
            return isLike;
        }

        public ArrayList<LikePo> getUserList() {
            return userList;
        }

        public void setUserList(ArrayList<LikePo> userList) {
            this.userList = userList;
        }
    }

    /**
     * Holds a title, an image ID and a URL; it is static, so it can be built and set on a TalkItem
     * on its own.
     */
    public static class Attachment {
        private String title;
        private String imageid;
        private String url;

        public String getImageid() {
            return imageid;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }
}
