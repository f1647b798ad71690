/*
 * Carries an id, title, subheading, type and URL, plus a connection id and connection type, for a
 * related item; only setters are declared, so this class offers no way to read the values back.
 */
package cn.calsatec.bean;

public class RelatedBasePo {
	private String id;
	private String title;
	private String subheading;
	private String type;
	private String url;
	private String connectionid;
	private String connectiontype;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubheading(String subheading) {
		this.subheading = subheading;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setConnectionid(String connectionid) {
		this.connectionid = connectionid;
	}

	public void setConnectiontype(String connectiontype) {
		this.connectiontype = connectiontype;
	}
}
