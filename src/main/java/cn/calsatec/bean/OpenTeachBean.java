/*
 * Wraps a list of OnlineTeachPro courses, which stays null until something fills it.
 */
package cn.calsatec.bean;

import java.util.List;

public class OpenTeachBean {
	private List<OnlineTeachPro> list;

	public List<OnlineTeachPro> getList() {
		return list;
	}
}
