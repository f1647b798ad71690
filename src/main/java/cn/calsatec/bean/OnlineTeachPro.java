/*
 * Describes one course with schedule strings, status, price and pay type, coin cost, learner count
 * and teacher. It is Serializable, which works for object streams because its UserBean teacher is
 * Serializable too.
 */
package cn.calsatec.bean;

import java.io.Serializable;

/**
 * 课程
 */
public class OnlineTeachPro implements Serializable {
	private String id;
	private String title;
	private String content;
	private String himg;
	private String startTime;
	private String endTime;
	private int status;
	private String paytype;//cny:人民币
	/**
	 * The price is text, unlike the int coin cost, so parse it before comparing amounts.
	 */
	private String price;
	private int ecookCoin;//厨币
	private int learnedNum;
	private UserBean teacher;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getHimg() {
		return himg;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getStatus() {
		return status;
	}

	public String getPaytype() {
		return paytype;
	}

	public String getPrice() {
		return price;
	}

	public int getEcookCoin() {
		return ecookCoin;
	}

	public int getLearnedNum() {
		return learnedNum;
	}

	public UserBean getTeacher() {
		return teacher;
	}
}
