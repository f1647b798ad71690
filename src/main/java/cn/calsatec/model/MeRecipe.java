/*
 * A recipe summary entry with an id, name, image id, description, author name, collect and like
 * counts and a hasVideo flag. The two counts are kept as strings, so callers must parse them
 * before doing any arithmetic. All fields are read-only except hasVideo, which is the only one
 * with a setter.
 */
package cn.calsatec.model;

public class MeRecipe {
    private String id;
    private String name;
    private String imageid;
    private String description;
    private String authorname;
    private String collectCount;
    private String likeCount;
    private boolean hasVideo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageid() {
        return imageid;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthorname() {
        return authorname;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }
}
