/*
 * Wraps a read-only list of ContentBean items.
 */
package cn.calsatec.bean;

import java.util.List;

public class ContentBeanList {
	private List<ContentBean> list;

	public List<ContentBean> getList() {
		return list;
	}
}
