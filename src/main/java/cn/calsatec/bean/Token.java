/*
 * Stores a token, a user id and a long expiry; token and uid have getters, while the expiry can
 * only be set.
 */
package cn.calsatec.bean;

public class Token {
	private String token;
	private String uid;
	private long expires;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}
}
