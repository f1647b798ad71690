/*
 * Stores a token, an openid and a long expiry time; the expiry has a setter but no getter, unlike
 * the other two.
 */
package cn.calsatec.bean;

public class QQToken {
	private String token;
	private String openid;
	private long qqExpires;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setQqExpires(long qqExpires) {
		this.qqExpires = qqExpires;
	}
}
