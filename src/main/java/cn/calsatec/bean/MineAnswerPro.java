/*
 * Read-only holder for one of the user's answers: its text, image ids, adoption result, the
 * answering UserBean and the QuestionItem it replies to.
 */
package cn.calsatec.bean;

/**
 * 我的回答
 */
public class MineAnswerPro {
	private String id;
	private String text;
	private String imageids;
	private int result;//1:采纳 2:未采纳
	private UserBean user;
	private QuestionItem question;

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

	public UserBean getUser() {
		return user;
	}

	public QuestionItem getQuestion() {
		return question;
	}
}
