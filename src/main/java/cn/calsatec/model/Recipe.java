/*
 * Holds a recipe summary with an ID, name, author, image ID, description, collect and like counts
 * and a video flag. It can be built empty, from a name, ID and image ID, or by copying every field
 * of a MeRecipe.
 */
package cn.calsatec.model;

/**
 * 菜谱信息
 * <p>
 * id：菜谱ID imageid：图片ID name：菜谱名称 authorname：菜谱作者 collectCount：多少人收藏
 * likeCount：多少人喜欢 description：描述
 */
public class Recipe {

    public static final int RECIPE = 0x00;//正常菜谱
    public static final int AD = 0x01;//正常广告

    private String id;
    private String collectCount;
    private String likeCount;
    private String description;

    private String name;

    private String authorname;
    private String imageid;

    /**
     * A primitive, so it is false for recipes built by the empty or three-argument constructors.
     */
    private boolean hasVideo;//是否含有视频步骤图

    public Recipe() {

    }

    /**
     * The parameter order is name, then id, then imageid; swapping the first two strings still
     * compiles and stores the name as the ID.
     */
    public Recipe(String name, String id, String imageid) {
        this.name = name;
        this.imageid = imageid;
        this.id = id;
    }

    /**
     * Copies all eight fields one by one, and a null recipe throws NullPointerException at the
     * first getter call. Later setter calls on the MeRecipe do not reach this object.
     */
    public Recipe(MeRecipe recipe) {
        this.id = recipe.getId();
        this.collectCount = recipe.getCollectCount();
        this.likeCount = recipe.getLikeCount();
        this.description = recipe.getDescription();
        this.name = recipe.getName();
        this.authorname = recipe.getAuthorname();
        this.imageid = recipe.getImageid();
        this.hasVideo = recipe.isHasVideo();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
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

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getId() {
        return id;
    }

    public String getCollectCount() {
        return collectCount;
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

    public String getAuthorname() {
        return authorname;
    }

    public String getImageid() {
        return imageid;
    }

    @Override
    public String toString() {
        // Prints only the name and image ID; for example, name Tofu and imageid 12 give
        // {name=Tofu,imageid=12}, and null fields print as null.
        return "{" +
                "name=" + name + "," +
                "imageid=" + imageid + "}";
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }
}
