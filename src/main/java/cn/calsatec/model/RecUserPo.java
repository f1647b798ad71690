/*
 * Holds a user's int id, nickname, image, fan count and recipe count. The id is the only field
 * with a setter; the others are read-only.
 */
package cn.calsatec.model;

/**
 * 推荐关注的用户
 */
public class RecUserPo {
    private int id;
    private String nick;
    private String image;
    private int fansNum;
    private int recipeNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public String getImage() {
        return image;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getRecipeNum() {
        return recipeNum;
    }
}
