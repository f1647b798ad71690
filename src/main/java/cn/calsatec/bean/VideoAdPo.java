/*
 * Describes one ad entry: ids and name, status, media type, display time, media URL, redirect URL
 * and a clear type. Status, id and clear type are set-only; the others can be read back.
 */
package cn.calsatec.bean;

public class VideoAdPo {
	private String id;
	private String advid;
	private String advname;
	private int status;
	private String type;//video或image
	/**
	 * Seconds are held as text, so parse them before use in a timer; for example "5" must become
	 * 5.
	 */
	private String time;//秒
	private String url;
	private String urlredirect;
	private String cleartype;

	public void setId(String id) {
		this.id = id;
	}

	public String getAdvid() {
		return advid;
	}

	public void setAdvid(String advid) {
		this.advid = advid;
	}

	public String getAdvname() {
		return advname;
	}

	public void setAdvname(String advname) {
		this.advname = advname;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlredirect() {
		return urlredirect;
	}

	public void setUrlredirect(String urlredirect) {
		this.urlredirect = urlredirect;
	}

	public void setCleartype(String cleartype) {
		this.cleartype = cleartype;
	}
}
