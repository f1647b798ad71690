/*
 * One contact that can be followed, found either by phone number or by Weibo account; type says
 * which, and followed says whether the user already follows them. Every field has a getter and a
 * setter.
 */
package cn.calsatec.bean;

public class FocuseOnPo {
	private String userid;
	private String nickname;
	private String name;
	private String mobile;
	private String weibo_userid;
	private String type;//weibo或mobile
	/**
	 * Held as a string, so checks compare text such as "1" rather than a number or boolean.
	 */
	private String followed;//1:已关注 0:未关注

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWeibo_userid() {
		return weibo_userid;
	}

	public void setWeibo_userid(String weibo_userid) {
		this.weibo_userid = weibo_userid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}
}
