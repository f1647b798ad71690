/*
 * A mutable list row that holds an int type, an optional TalkItem and topic strings: name,
 * description, desc, imageId, image and recipeId. Every field has a getter and setter. Nothing in
 * this class ties particular fields to particular type values, so any code that builds or reads
 * rows must keep that pairing itself. The description and desc fields sit side by side with no
 * link between them, and so do imageId and image.
 */
package cn.calsatec.model;

public class TalkTopicListItem {
    private int type;
    private TalkItem talkItem;
    private String topicName;
    private String description;
    private String desc;
    private String imageId;
    private String image;
    private String recipeId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TalkItem getTalkItem() {
        return talkItem;
    }

    public void setTalkItem(TalkItem talkItem) {
        this.talkItem = talkItem;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }
}
