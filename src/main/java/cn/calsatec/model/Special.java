/*
 * Holds album data: an ID, name, description, image ID, type, recipe IDs, and recipe, like and
 * comment counts, all strings stored and returned unchanged. This top-level class is not
 * MeHomePage.Special, which holds only an ID, a name and an image ID.
 */
package cn.calsatec.model;

/**
 * 专辑信息 id：专辑ID description：专辑描述 name： 专辑名称 imageid：图片ID type：会员or厨师
 * recipeIds： 菜谱ID
 */
public class Special {

    private String description;


    /**
     * The counts are strings; nothing checks that they are numeric or that they match the IDs in
     * recipeIds.
     */
    private String recipeCount;
    private String likeCount;
    private String name;
    private String id;
    private String commentCount;
    /**
     * The type is free text and is not checked against any fixed set of values.
     */
    private String type;
    private String imageid;
    /**
     * All recipe IDs sit in one string that no method here splits, so callers must parse it
     * themselves.
     */
    private String recipeIds;

    public void setId(String id) {
        this.id = id;
    }

    public void setRecipeCount(String recipeCount) {
        this.recipeCount = recipeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public void setRecipeIds(String recipeIds) {
        this.recipeIds = recipeIds;
    }

    public String getId() {
        return id;
    }

    public String getRecipeCount() {
        return recipeCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getType() {
        return type;
    }

    public String getImageid() {
        return imageid;
    }

    public String getRecipeIds() {
        return recipeIds;
    }

}
