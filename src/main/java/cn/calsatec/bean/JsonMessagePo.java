/*
 * A read-only user id and session string pair.
 */
package cn.calsatec.bean;

public class JsonMessagePo {
	private String userid;
	private String session;

	public String getUserid() {
		return userid;
	}

	public String getSession() {
		return session;
	}
}
