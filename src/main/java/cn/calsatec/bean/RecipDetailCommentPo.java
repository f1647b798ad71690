/*
 * Holds one recipe comment as read-only strings: the commenter's id, name and image id, the
 * comment text and a display time.
 */
package cn.calsatec.bean;

public class RecipDetailCommentPo {
	private String userid;
	private String username;
	private String userimageid;
	private String text;
	private String displaytime;

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserimageid() {
		return userimageid;
	}

	public String getText() {
		return text;
	}

	public String getDisplaytime() {
		return displaytime;
	}
}
