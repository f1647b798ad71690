/*
 * One ingredient of a recipe: name and dosage, the content id it belongs to, a wiki id and its
 * order. It is Serializable so it can sit inside ContentBean's ingredient list.
 */
package cn.calsatec.bean;

import java.io.Serializable;

/**
 * 菜谱用料
 */
public class MaterialPo implements Serializable {
	private String id;
	private String contentid;
	private String name;
	private String dosage;//用量
	private String mwikipediaid;
	/**
	 * ordernum, like contentid and mwikipediaid, can be written but not read back through this
	 * class.
	 */
	private int ordernum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDosage() {
		return dosage;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public void setMwikipediaid(String mwikipediaid) {
		this.mwikipediaid = mwikipediaid;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}
}
