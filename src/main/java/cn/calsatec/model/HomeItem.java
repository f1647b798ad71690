/*
 * Holds one row of a home feed: an ItemType tag plus a separate field for each kind of content.
 * Nothing here ties the tag to which field is set, so code that reads a row must check the tag and
 * expect the other fields to be null. Recipe and Special here are the top-level classes of this
 * package, not the nested ones in MeHomePage.
 */
package cn.calsatec.model;

import java.util.List;

public class HomeItem {
    private ItemType itemType;
    private String tagName;
    /**
     * Starts as true, unlike the other fields, which start null, false or zero, so a caller that
     * wants it off must clear it explicitly.
     */
    private boolean hasLine = true;
    private int tagType;
    /**
     * An array, not a list; the getter returns the same array the row holds, so writes through it
     * change this row.
     */
    private HomeSignMall[] signMalls;
    private List<Ad> adList;
    private List<HomeTalk> homeTalkList;
    private List<TalentShow> talentShowList;
    private Special special;
    private Recipe videoRecipe;
    private Recipe[] recipes;

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public HomeSignMall[] getSignMalls() {
        return signMalls;
    }

    public void setSignMalls(HomeSignMall[] signMalls) {
        this.signMalls = signMalls;
    }

    public List<Ad> getAdList() {
        return adList;
    }

    public void setAdList(List<Ad> adList) {
        this.adList = adList;
    }

    public List<HomeTalk> getHomeTalkList() {
        return homeTalkList;
    }

    public void setHomeTalkList(List<HomeTalk> homeTalkList) {
        this.homeTalkList = homeTalkList;
    }

    public List<TalentShow> getTalentShowList() {
        return talentShowList;
    }

    public void setTalentShowList(List<TalentShow> talentShowList) {
        this.talentShowList = talentShowList;
    }

    public Special getSpecial() {
        return special;
    }

    public void setSpecial(Special special) {
        this.special = special;
    }

    public Recipe[] getRecipes() {
        return recipes;
    }

    public void setRecipes(Recipe[] recipes) {
        this.recipes = recipes;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isHasLine() {
        return hasLine;
    }

    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public Recipe getVideoRecipe() {
        return videoRecipe;
    }

    public void setVideoRecipe(Recipe videoRecipe) {
        this.videoRecipe = videoRecipe;
    }
}
