package cn.calsatec.bean;

/**
 * Holds a read-only post with an id, text, image ids, a like count as a string and the posting
 * UserBean.
 */
public class TalkBean {
	private String id;
	private String text;
	private String imageids;
	private String likeCount;
	private UserBean user;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getImageids() {
		return imageids;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public UserBean getUser() {
		return user;
	}
}
