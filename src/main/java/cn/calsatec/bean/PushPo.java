/*
 * Holds an image id, title, type and URL; only setters exist, so nothing here reads the values
 * back.
 */
package cn.calsatec.bean;

public class PushPo {
	private String imageid;
	private String title;
	private String type;
	private String url;

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
