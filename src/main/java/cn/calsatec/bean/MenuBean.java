/*
 * Recipe menu response: state, image ids for the latest and hottest entries, and a list of
 * MenuSecondClass groups.
 */
package cn.calsatec.bean;

import java.util.List;

public class MenuBean {
	private String state;
	private String latest;//最新菜谱图片id
	private String hotest;//最热菜谱图片id
	private List<MenuSecondClass> list;

	public String getState() {
		return state;
	}

	public String getLatest() {
		return latest;
	}

	public String getHotest() {
		return hotest;
	}

	public List<MenuSecondClass> getList() {
		return list;
	}
}
