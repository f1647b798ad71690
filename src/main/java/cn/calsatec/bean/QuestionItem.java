/*
 * Describes one question: text, images, reward with its unit type, status, answer count, creation
 * and end times, and the asking user. It is Serializable, which relies on its UserBean field being
 * Serializable as well. imageids, status and the two time strings can only be read, while id,
 * text, reward, rewardtype, answerCount and user can be replaced.
 */
package cn.calsatec.bean;

import java.io.Serializable;

/**
 * 问题
 */
public class QuestionItem implements Serializable {
	private String id;
	private String text;
	private String imageids;
	private String reward;
	private String rewardtype;//cny:元 coin:厨币
	private int status;//-1:无效 0:待支付 1:待回答 2,3:已解决
	private int answerCount;
	private String createtime;
	private String endtime;
	private UserBean user;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageids() {
		return imageids;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getRewardtype() {
		return rewardtype;
	}

	public void setRewardtype(String rewardtype) {
		this.rewardtype = rewardtype;
	}

	public int getStatus() {
		return status;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
}
