/*
 * Entry type held in HomeItem's signMalls array, with a title, a login flag, a description, an
 * image ID and a URL, all kept as strings.
 */
package cn.calsatec.model;

public class HomeSignMall {
    private String title;
    /**
     * The login requirement is a string rather than a boolean, so callers must compare its text;
     * nothing here checks which values it takes.
     */
    private String need_login;
    private String description;
    private String imageid;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNeed_login(String need_login) {
        this.need_login = need_login;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getNeed_login() {
        return need_login;
    }

    public String getDescription() {
        return description;
    }

    public String getImageid() {
        return imageid;
    }

    public String getUrl() {
        return url;
    }
}
