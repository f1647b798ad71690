package cn.calsatec.bean;

import java.util.List;

/**
 * Pairs a state string with a list of interest strings.
 */
public class UserInterestsBean {
	private String state;
	private List<String> list;

	public String getState() {
		return state;
	}

	public List<String> getList() {
		return list;
	}
}
