/*
 * Holds read-only id, name and image id strings, with no setters declared.
 */
package cn.calsatec.bean;

public class SecondClassPo {
	private String id;
	private String name;
	private String imageid;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageid() {
		return imageid;
	}
}
