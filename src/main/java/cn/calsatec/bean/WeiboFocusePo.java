package cn.calsatec.bean;

/**
 * Describes one user entry with id, uid, name, screen name, followed and flag strings and a
 * registration marker; id and screen_name are read-only, and the rest can be set.
 */
public class WeiboFocusePo {
	private String id;
	private String uid;
	private String name;
	private String screen_name;
	/**
	 * A String, not a boolean, so compare its text rather than testing it for truth.
	 */
	private String followed;
	private String flag;
	private String userEcook;//user:是注册用户 no:不是

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getUserEcook() {
		return userEcook;
	}

	public void setUserEcook(String userEcook) {
		this.userEcook = userEcook;
	}
}
