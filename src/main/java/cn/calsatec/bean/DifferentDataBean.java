/*
 * A response with a state, a message and a list of DifferentDataContentListPo entries, all
 * read-only.
 */
package cn.calsatec.bean;

import java.util.List;

public class DifferentDataBean {
	private String state;
	private String message;
	private List<DifferentDataContentListPo> list;

	public String getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public List<DifferentDataContentListPo> getList() {
		return list;
	}
}
