/*
 * Two lists of FocuseOnPo, one for mobile contacts and one for Weibo contacts.
 */
package cn.calsatec.bean;

import java.util.List;

public class FocuseOnBean {
	private List<FocuseOnPo> mobilelist;
	private List<FocuseOnPo> weibolist;

	public List<FocuseOnPo> getMobilelist() {
		return mobilelist;
	}

	public List<FocuseOnPo> getWeibolist() {
		return weibolist;
	}
}
