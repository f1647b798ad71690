/*
 * Holds the profile of the signed-in user: id, username, password, title, picture, profile text,
 * region, sex, mobile flag, type, medal and authority. Type and medal can only be set; every other
 * field has both a getter and a setter.
 */
package cn.calsatec.bean;

/**
 * 当前登录用户
 */
public class UsersPo {
	private String id;
	private String username;
	private String password;
	private String title;
	private String pic;
	private String profile;
	private String region;
	/**
	 * An int with no range check; this class attaches no meaning to its values.
	 */
	private int sex;
	/**
	 * A String rather than a boolean, so compare its text instead of testing it for truth.
	 */
	private String hasMobile;
	private String type;
	private String medal;
	private String authority;//operator:运营

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHasMobile() {
		return hasMobile;
	}

	public void setHasMobile(String hasMobile) {
		this.hasMobile = hasMobile;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMedal(String medal) {
		this.medal = medal;
	}

	/**
	 * Compare against the operator value to detect operator accounts; null means no authority was
	 * set.
	 */
	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}
}
