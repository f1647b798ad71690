/*
 * Holds header data for a talk list: an avatar image ID and a number, the number kept as a string
 * and never parsed here.
 */
package cn.calsatec.model;

public class TalkHeader {
    private String avatarId;
    private String num;

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
