package cn.calsatec.bean;

import java.util.List;

/**
 * Wraps a list of WeiboFocusePo users, which stays null until something fills it.
 */
public class WeiboFocuseBean {
	private List<WeiboFocusePo> users;

	public List<WeiboFocusePo> getUsers() {
		return users;
	}
}
