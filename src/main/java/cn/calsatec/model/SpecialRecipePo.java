/*
 * A read-only entry with an id, name, description, image id and an int type, plus an InfosBean and
 * a UserBean from the bean package. The class places no rule on the type values or on whether
 * either nested object is present.
 */
package cn.calsatec.model;

import cn.calsatec.bean.InfosBean;
import cn.calsatec.bean.UserBean;

public class SpecialRecipePo {
    private String id;
    private String name;
    private String description;
    private String imageid;
    private int type;
    private InfosBean infos;
    private UserBean user;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageid() {
        return imageid;
    }

    public int getType() {
        return type;
    }

    public InfosBean getInfos() {
        return infos;
    }

    public UserBean getUser() {
        return user;
    }
}
