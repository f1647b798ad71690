/*
 * Holds one user's profile page data: identity and text fields, counts kept as strings, and lists
 * of recipes, collected specials and online teaching items, each set and read through plain
 * accessors. The nested Recipe and Special classes shadow the package's top-level classes of the
 * same names, so inside this file those names mean the small nested holders of an id, name and
 * image. No count is parsed here.
 */
package cn.calsatec.model;

import cn.calsatec.bean.OnlineTeachPro;

import java.util.List;

public class MeHomePage {
    private String id;

    /**
     * Holds MeHomePage.Recipe, not cn.calsatec.model.Recipe, so handing this list to code that
     * expects the full Recipe type will not compile unless each entry is converted.
     */
    private List<Recipe> recipeList;
    private String title;
    /**
     * Like every count in this class, this is a string that nothing checks is numeric, so parse it
     * with care before doing arithmetic.
     */
    private String recipeCount;
    private String collectionSortCount;
    private String talkCount;
    private String followsCount;
    private String imageid;
    /**
     * Holds MeHomePage.Special entries, which carry only an id, a name and an image ID, not the
     * description and counts of the top-level Special.
     */
    private List<Special> collectionSortList;
    private String fansCount;
    private String profile;
    private String sex;
    private String type;

    private String qaCount;
    /**
     * The only field whose type comes from the cn.calsatec.bean package; the setter keeps the list
     * reference it is given.
     */
    private List<OnlineTeachPro> onlineTeachList;
    /**
     * A separate string count; nothing here keeps it equal to the size of onlineTeachList, and the
     * same holds for the other count and list pairs.
     */
    private String onlineTeachCount;

    private String medal;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecipeList(List<Recipe> recipeList) {
        this.recipeList = recipeList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRecipeCount(String recipeCount) {
        this.recipeCount = recipeCount;
    }

    public void setCollectionSortCount(String collectionSortCount) {
        this.collectionSortCount = collectionSortCount;
    }

    public void setTalkCount(String talkCount) {
        this.talkCount = talkCount;
    }

    public void setFollowsCount(String followsCount) {
        this.followsCount = followsCount;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public void setCollectionSortList(List<Special> collectionSortList) {
        this.collectionSortList = collectionSortList;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getId() {
        return id;
    }

    public List<Recipe> getRecipeList() {
        return recipeList;
    }

    public String getTitle() {
        return title;
    }

    public String getRecipeCount() {
        return recipeCount;
    }

    public String getCollectionSortCount() {
        return collectionSortCount;
    }

    public String getTalkCount() {
        return talkCount;
    }

    public String getFollowsCount() {
        return followsCount;
    }

    public String getImageid() {
        return imageid;
    }

    public List<Special> getCollectionSortList() {
        return collectionSortList;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Minimal recipe reference with an id, a name and an image ID; it is static, so it can be
     * built without a MeHomePage instance.
     */
    public static class Recipe {
        private String id;
        private String name;
        private String imageid;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageid() {
            return imageid;
        }
    }

    /**
     * Minimal collection reference with the same three fields as the nested Recipe; the two are
     * separate types and cannot be assigned to each other.
     */
    public static class Special {
        private String id;
        private String name;
        private String imageid;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageid() {
            return imageid;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQaCount() {
        return qaCount;
    }

    public void setQaCount(String qaCount) {
        this.qaCount = qaCount;
    }

    public List<OnlineTeachPro> getOnlineTeachList() {
        return onlineTeachList;
    }

    public void setOnlineTeachList(List<OnlineTeachPro> onlineTeachList) {
        this.onlineTeachList = onlineTeachList;
    }

    public String getOnlineTeachCount() {
        return onlineTeachCount;
    }

    public void setOnlineTeachCount(String onlineTeachCount) {
        this.onlineTeachCount = onlineTeachCount;
    }
}
