/*
 * Holds one private message: the sender and receiver, each with an ID, nickname and avatar URL,
 * plus the message text, send time, a talk ID, a direction type and a count. Every field except
 * total is a string kept exactly as set.
 */
package cn.calsatec.model;

public class PrivateMsg {
    /**
     * An int, so it reads 0 until set, while the string fields start null.
     */
    private int total;//私信消息条数
    private String message;//私信内容
    private String id;//私信ID
    private String sendPic;//发信人头像URL
    /**
     * The send time is a string that nothing here parses.
     */
    private String addtime;//发信时间
    private String sendName;//发信人昵称
    private String receivePic;//收信人头像URL
    private String senduid;//发信人ID
    private String receiveuid;//收信人ID
    private String receiveName;//收信人昵称
    /**
     * Stored and returned as given; nothing here links it to id or checks that it is present.
     */
    private String talkid;
    /**
     * The direction code is a string, so callers compare text such as "0" or "1" rather than
     * numbers, and no other value is rejected.
     */
    private String type;//0：分享出去的私信1：分享进来的私信

    public void setTotal(int total) {
        this.total = total;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSendPic(String sendPic) {
        this.sendPic = sendPic;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setReceivePic(String receivePic) {
        this.receivePic = receivePic;
    }

    public void setSenduid(String senduid) {
        this.senduid = senduid;
    }

    public void setReceiveuid(String receiveuid) {
        this.receiveuid = receiveuid;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setTalkid(String talkid) {
        this.talkid = talkid;
    }

    public int getTotal() {
        return total;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getSendPic() {
        return sendPic;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getSendName() {
        return sendName;
    }

    public String getReceivePic() {
        return receivePic;
    }

    public String getSenduid() {
        return senduid;
    }

    public String getReceiveuid() {
        return receiveuid;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getTalkid() {
        return talkid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
