package cn.calsatec.bean;

/**
 * Stores an auth token, an open id, a refresh token and a long expiry time, all set-only with no
 * getters to read them back.
 */
public class WechatToken {
	private String authToken;
	private String openId;
	private String refreshToken;
	private long expireTime;

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
