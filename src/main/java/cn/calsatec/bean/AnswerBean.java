/*
 * One answer to a question, read-only: text, image ids, whether it was accepted, the reward and
 * its unit, and the answering user.
 */
package cn.calsatec.bean;

/**
 * 问题的回答
 */
public class AnswerBean {
	private String id;
	private String text;
	private String imageids;//逗号分隔的图片id
	/**
	 * An int field defaults to 0, the unprocessed state, until set.
	 */
	private int result;//0:未处理 1:采纳 2:未采纳
	private String reward;
	private String rewardtype;//cny:元 coin:厨币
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

	public int getResult() {
		return result;
	}

	public String getReward() {
		return reward;
	}

	public String getRewardtype() {
		return rewardtype;
	}

	public UserBean getUser() {
		return user;
	}
}
