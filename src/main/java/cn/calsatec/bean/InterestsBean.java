/*
 * A state string with an InterestsPro payload, both read-only.
 */
package cn.calsatec.bean;

public class InterestsBean {
	private String state;
	private InterestsPro data;

	public String getState() {
		return state;
	}

	public InterestsPro getData() {
		return data;
	}
}
