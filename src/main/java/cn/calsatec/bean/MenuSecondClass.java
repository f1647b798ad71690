/*
 * A named group of SecondClassPo entries, read-only.
 */
package cn.calsatec.bean;

import java.util.List;

public class MenuSecondClass {
	private String name;
	private List<SecondClassPo> list;

	public String getName() {
		return name;
	}

	public List<SecondClassPo> getList() {
		return list;
	}
}
