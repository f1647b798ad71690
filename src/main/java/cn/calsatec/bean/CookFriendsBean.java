/*
 * Holds an int total, an int from and a list of CookPo users behind plain setters and getters;
 * getUserList returns the stored list itself, which is null until set.
 */
package cn.calsatec.bean;

import java.util.List;

public class CookFriendsBean {

    private int total;
    private int from;
    private List<CookPo> userList;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUserList(List<CookPo> userList) {
        this.userList = userList;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTotal() {
        return total;
    }

    public List<CookPo> getUserList() {
        return userList;
    }

    public int getFrom() {
        return from;
    }
}
