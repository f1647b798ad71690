/*
 * Holds one recipe step: an image ID, detail text and a local image path, all starting as empty
 * strings, plus three flags that are left out of serialization.
 */
package cn.calsatec.model;

import java.io.Serializable;

public class RecipeStep implements Serializable {
    private String imageid = "";
    private String details = "";
    /**
     * These are transient, so after Java deserialization hasDetail, hasData and isAdjust are all
     * false, whatever they were when written.
     */
    private transient boolean hasDetail, hasData, isAdjust;
    private String path = "";

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public boolean isAdjust() {
        return isAdjust;
    }

    public void setIsAdjust(boolean isAdjust) {
        this.isAdjust = isAdjust;
    }

    /**
     * The setter and getter use the name imagePath, but the value is stored in the field path.
     */
    public void setImagePath(String path) {
        this.path = path;
    }

    public String getImagePath() {
        return this.path;
    }

}
