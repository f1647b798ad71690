/*
 * Holds a user code and a password through setters only; no getters read them back.
 */
package cn.calsatec.bean;

public class SaveLoginPo {
	private String userCode;
	private String password;

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
