/*
 * Generic read-only wrapper around a list of any element type.
 */
package cn.calsatec.bean;

import java.util.List;

public class ListPo<T> {
	private List<T> list;

	public List<T> getList() {
		return list;
	}
}
