/*
 * A read-only name and image id pair.
 */
package cn.calsatec.bean;

public class InterestsCommonPro {
	private String name;
	private String imageid;

	public String getName() {
		return name;
	}

	public String getImageid() {
		return imageid;
	}
}
