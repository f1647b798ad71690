/*
 * Models one private message between a sender and a receiver, each with an id, a name and a
 * picture, plus the text, time, type and optional audio details. Every field has a setter, so the
 * object can be built up piece by piece. talkid, receiveName, receivePic, isLink and total have no
 * getter, so they cannot be read back through this class.
 */
package cn.calsatec.bean;

/**
 * 私信
 */
public class PrivateMessagePo {
	private String id;
	private String talkid;
	private String senduid;
	private String sendName;
	private String sendPic;
	private String receiveuid;
	private String receiveName;
	private String receivePic;
	private String message;
	private String addtime;
	/**
	 * Stored as given with no validation, so any string is accepted.
	 */
	private String type;
	private String audioid;
	private String alength;//语音时长
	private int isLink;
	/**
	 * A plain int with no range check, so the setter also accepts negative values.
	 */
	private int total;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTalkid(String talkid) {
		this.talkid = talkid;
	}

	public String getSenduid() {
		return senduid;
	}

	public void setSenduid(String senduid) {
		this.senduid = senduid;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getSendPic() {
		return sendPic;
	}

	public void setSendPic(String sendPic) {
		this.sendPic = sendPic;
	}

	public String getReceiveuid() {
		return receiveuid;
	}

	public void setReceiveuid(String receiveuid) {
		this.receiveuid = receiveuid;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public void setReceivePic(String receivePic) {
		this.receivePic = receivePic;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAudioid() {
		return audioid;
	}

	public void setAudioid(String audioid) {
		this.audioid = audioid;
	}

	public String getAlength() {
		return alength;
	}

	public void setAlength(String alength) {
		this.alength = alength;
	}

	public void setIsLink(int isLink) {
		this.isLink = isLink;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
