/*
 * Carries the user returned after signing in or registering, including a session string and an
 * enabled flag.
 */
package cn.calsatec.bean;

/**
 * 登录或注册返回的用户
 */
public class NewUserPo {
	private String id;
	private String title;
	private String username;
	private String pic;
	private String session;
	private String createtime;
	private String hasMobile;
	private String fromwhere;
	private int enabled;//1:可用

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public String getPic() {
		return pic;
	}

	public String getSession() {
		return session;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getHasMobile() {
		return hasMobile;
	}

	public String getFromwhere() {
		return fromwhere;
	}

	public int getEnabled() {
		return enabled;
	}

	/**
	 * The only setter, so enabled is the one field a caller can change after loading; by the
	 * field's rule only 1 counts as usable.
	 */
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
}
