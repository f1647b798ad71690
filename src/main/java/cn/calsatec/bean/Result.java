/*
 * Holds a generic outcome with an int state, a message and a URI, all mutable;
 * ResultResponse.transResult builds one with state 1 or 0.
 */
package cn.calsatec.bean;

public class Result {
	private int state;//1或200:成功
	private String message;
	private String uri;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
