package cn.calsatec.bean;

import java.util.List;

/**
 * Pairs a state string with a list of TeachCommentPro comments, the same shape as
 * OnlineTeachCommentBean.
 */
public class VideoTeachCommentBean {
	private String state;
	private List<TeachCommentPro> list;

	public String getState() {
		return state;
	}

	public List<TeachCommentPro> getList() {
		return list;
	}
}
