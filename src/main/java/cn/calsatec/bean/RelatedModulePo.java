/*
 * Holds an id, rid, image id, description and an int orderno, all exposed only through setters
 * with no getters.
 */
package cn.calsatec.bean;

public class RelatedModulePo {
	private String id;
	private String rid;
	private String imageid;
	private String description;
	/**
	 * Not range-checked, so any int is kept.
	 */
	private int orderno;

	public void setId(String id) {
		this.id = id;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrderno(int orderno) {
		this.orderno = orderno;
	}
}
