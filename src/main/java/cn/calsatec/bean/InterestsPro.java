/*
 * Pairs a count limit, kept as a String rather than a number, with a list of InterestsCommonPro
 * entries; the list is null until set.
 */
package cn.calsatec.bean;

import java.util.List;

public class InterestsPro{
	private String limitcount;
	private List<InterestsCommonPro> list;
	
	public String getLimitcount() {
		return limitcount;
	}

	public void setLimitcount(String limitcount) {
		this.limitcount = limitcount;
	}

	public List<InterestsCommonPro> getList() {
		return list;
	}

	public void setList(List<InterestsCommonPro> list) {
		this.list = list;
	}
	
}
