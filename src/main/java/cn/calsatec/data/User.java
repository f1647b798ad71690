/*
 * Maps one row of the ORMLite table "user", which holds locally saved recipes. Each field marked
 * @DatabaseField is a column, and the getters and setters read and write those columns. The
 * database generates id when a row is created, and this class has no getter or setter for it.
 * isclick is the one boolean column, and its getter is named isclick() rather than getIsclick().
 */
package cn.calsatec.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地收藏的菜谱
 */
@DatabaseTable(tableName = "user")
public class User {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String ids;//菜谱id
    @DatabaseField
    private String name;
    @DatabaseField
    private String imageid;
    @DatabaseField
    private int type;//2:视频菜谱
    @DatabaseField
    private boolean isclick;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isclick() {
        return isclick;
    }

    public void setIsclick(boolean isclick) {
        this.isclick = isclick;
    }
}
