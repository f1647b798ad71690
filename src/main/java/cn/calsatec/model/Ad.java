/*
 * Holds one advertisement entry: its position, order, image ID and link URL, all kept as strings
 * that are stored and returned exactly as set.
 */
package cn.calsatec.model;

public class Ad {
    private String position;
    private String order;
    private String imageid;
    private String url;

    public void setPosition(String position) {
        this.position = position;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosition() {
        return position;
    }

    public String getOrder() {
        return order;
    }

    public String getImageid() {
        return imageid;
    }

    public String getUrl() {
        return url;
    }
}
