/*
 * Wraps a state string and one QuestionDetailPro that describes a question: text, image ids,
 * reward and reward type, status, the asking UserBean and a list of AnswerBean answers.
 */
package cn.calsatec.bean;

import java.util.List;

public class QuestionDetailBean {
	private String state;
	private QuestionDetailPro data;

	public String getState() {
		return state;
	}

	public QuestionDetailPro getData() {
		return data;
	}

	public static class QuestionDetailPro {
		private String id;
		private String text;
		private String imageids;
		/**
		 * A text amount whose unit depends on rewardtype; parse it before doing any arithmetic.
		 */
		private String reward;
		private String rewardtype;//cny:元 coin:厨币
		private int status;
		private UserBean user;
		private List<AnswerBean> answerList;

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

		public int getStatus() {
			return status;
		}

		public UserBean getUser() {
			return user;
		}

		public List<AnswerBean> getAnswerList() {
			return answerList;
		}
	}
}
