package cn.calsatec.bean;

/**
 * Holds a single read-only title string, with no setter declared.
 */
public class UserWeiboPo {
	private String title;

	public String getTitle() {
		return title;
	}
}
