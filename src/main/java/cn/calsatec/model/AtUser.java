/*
 * Holds a user's id and nickname, which can be read only through getters.
 */
package cn.calsatec.model;

public class AtUser {
    private String id;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
