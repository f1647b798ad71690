/*
 * One tip with an id, a content id and detail text; only the details can be read back, while the
 * ids are set-only.
 */
package cn.calsatec.bean;

/**
 * 小贴士
 */
public class TipsPo {
	private String id;
	private String contentid;
	private String details;

	public void setId(String id) {
		this.id = id;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
