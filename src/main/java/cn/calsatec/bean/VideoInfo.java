/*
 * Describes a video with an id, name, project, type, URL prefix and status; only the name and the
 * urlprefix can be read back, and the rest are set-only.
 */
package cn.calsatec.bean;

public class VideoInfo {
	private String id;
	private String name;
	private String project;
	private String type;
	private String urlprefix;
	private int status;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrlprefix() {
		return urlprefix;
	}

	public void setUrlprefix(String urlprefix) {
		this.urlprefix = urlprefix;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
