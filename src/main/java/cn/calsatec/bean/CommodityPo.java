/*
 * Carries one kitchen-story item: title, description, image ids, editor details, counts, links,
 * share fields and a shop flag. Every member is a plain getter or setter with no validation, so
 * values come back exactly as they were set.
 */
package cn.calsatec.bean;

public class CommodityPo {
    private String addtime;//添加时间
    /**
     * Counts here are Strings, so any sorting or incrementing needs a parse first, and an unset
     * count is null rather than zero.
     */
    private String collectedcount;//点赞数量
    private String commentcount;//此参数无用，忽略
    private String description;//厨房故事描述
    private String editorid;//编辑id
    private String editorimageid;//编辑头像id
    private String editorname;//编辑名称
    private String id;//厨房故事相关id
    private String imageid;//用于分享的图片
    private String imageids;//厨房故事图片id
    private String likecount;//此参数无用，忽略
    private String price;//此参数无用，忽略
    private String source;//此参数无用，忽略
    private String title;//厨房故事标题
    private String type;//类型，此参数无用，忽略
    private String url;//原链接地址
    /**
     * Neither share field has a description; both are returned unchanged and stay null until set.
     */
    private String shareurl;
    private String sinaShareImageUrl;
    /**
     * A boxed Boolean stays null when never set, so unboxing getIsShop() straight into a boolean
     * then throws NullPointerException; compare with Boolean.TRUE.equals instead.
     */
    private Boolean isShop;

    /**
     * The getter is named getIsShop rather than isShop and returns the boxed value as stored.
     */
    public Boolean getIsShop() {
        return isShop;
    }

    public void setIsShop(Boolean isShop) {
        this.isShop = isShop;
    }


    public String getSinaShareImageUrl() {
        return sinaShareImageUrl;
    }

    public void setSinaShareImageUrl(String sinaShareImageUrl) {
        this.sinaShareImageUrl = sinaShareImageUrl;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCollectedcount() {
        return collectedcount;
    }

    public void setCollectedcount(String collectedcount) {
        this.collectedcount = collectedcount;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEditorid() {
        return editorid;
    }

    public void setEditorid(String editorid) {
        this.editorid = editorid;
    }

    public String getEditorimageid() {
        return editorimageid;
    }

    public void setEditorimageid(String editorimageid) {
        this.editorimageid = editorimageid;
    }

    public String getEditorname() {
        return editorname;
    }

    public void setEditorname(String editorname) {
        this.editorname = editorname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageids() {
        return imageids;
    }

    public void setImageids(String imageids) {
        this.imageids = imageids;
    }

    public String getLikecount() {
        return likecount;
    }

    public void setLikecount(String likecount) {
        this.likecount = likecount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
