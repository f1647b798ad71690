package cn.calsatec.bean;

/**
 * Holds read-only comment text paired with the commenting UserBean.
 */
public class TeachCommentPro {
	private String comment;
	private UserBean user;

	public String getComment() {
		return comment;
	}

	public UserBean getUser() {
		return user;
	}
}
