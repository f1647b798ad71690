/*
 * Pairs a message string with a NewUserPo, both read-only.
 */
package cn.calsatec.bean;

public class BaseUser {
	private String msg;
	private NewUserPo po;

	public String getMsg() {
		return msg;
	}

	public NewUserPo getPo() {
		return po;
	}
}
