/*
 * A question as shown in a list: text, image ids, reward and its unit, answer count as an int, and
 * the asking user; all read-only.
 */
package cn.calsatec.bean;

public class HomeQuestionBean {
	private String id;
	private String text;
	private String imageids;
	private String reward;
	private String rewardtype;//cny:元 coin:厨币
	private int answerCount;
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

	public String getReward() {
		return reward;
	}

	public String getRewardtype() {
		return rewardtype;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public UserBean getUser() {
		return user;
	}
}
