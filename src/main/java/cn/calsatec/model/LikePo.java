/*
 * Pairs a user id with a user image id, set only through the two-argument constructor; the empty
 * constructor leaves both null.
 */
package cn.calsatec.model;

public class LikePo {
    private String userid;
    private String userimageid;

    public LikePo() {
    }

    public LikePo(String userid, String userimageid) {
        this.userid = userid;
        this.userimageid = userimageid;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserimageid() {
        return userimageid;
    }
}
