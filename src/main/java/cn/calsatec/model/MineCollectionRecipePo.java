/*
 * A read-only recipe entry with an id, name, image id and collect and like counts. The counts are
 * strings, so callers must parse them before doing arithmetic.
 */
package cn.calsatec.model;

public class MineCollectionRecipePo {
    private String id;
    private String name;
    private String imageid;
    private String collectCount;
    private String likeCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageid() {
        return imageid;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public String getLikeCount() {
        return likeCount;
    }
}
