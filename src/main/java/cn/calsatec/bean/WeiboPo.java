package cn.calsatec.bean;

/**
 * Holds one post: uid, nickname, title, picture, region, post text, type, picture id, a list
 * string, add and update times, a disabled marker, comment, forward and enjoy counts, mid,
 * terminal, collection id and banner image id. Every field has only a setter, so the class can be
 * filled but offers no way to read anything back.
 */
public class WeiboPo {
	private String id;
	private String uid;
	private String nickname;
	private String title;
	private String pic;
	private String region;
	private String weibo;
	private String type;
	private String picid;
	/**
	 * A single String, not a Java collection.
	 */
	private String list;
	private String addtime;
	private String addtimefull;
	private String updatetime;
	/**
	 * A String, so the disabled state must be compared as text.
	 */
	private String disabled;
	/**
	 * The comment, forward and enjoy counts are ints with no range checks, so negative values are
	 * kept as given.
	 */
	private int comment;
	private int forward;
	private int enjoy;
	private String mid;
	private int terminal;
	private String collectionid;
	private String bannerimageid;

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	public void setList(String list) {
		this.list = list;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setAddtimefull(String addtimefull) {
		this.addtimefull = addtimefull;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public void setForward(int forward) {
		this.forward = forward;
	}

	public void setEnjoy(int enjoy) {
		this.enjoy = enjoy;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	public void setCollectionid(String collectionid) {
		this.collectionid = collectionid;
	}

	public void setBannerimageid(String bannerimageid) {
		this.bannerimageid = bannerimageid;
	}
}
