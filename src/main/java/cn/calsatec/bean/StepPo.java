/*
 * One recipe step with ids, an image id, detail text, an int time and an int type. It is
 * Serializable and has only String and int fields, so it can be written to object streams without
 * extra setup.
 */
package cn.calsatec.bean;

import java.io.Serializable;

/**
 * 菜谱步骤
 */
public class StepPo implements Serializable {
	private String id;
	private String contentid;
	private String imageid;
	private String details;
	private int time;
	private int type;

	public void setId(String id) {
		this.id = id;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}
}
