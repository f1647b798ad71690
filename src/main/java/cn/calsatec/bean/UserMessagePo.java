package cn.calsatec.bean;

import java.io.Serializable;

/**
 * 描述--->用户消息记录
 * 
 */
public class UserMessagePo implements Serializable {

	/**
	 * Fixed at 1. Changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All counters are ints and read 0 when unset.
	 */
	private int fans;//粉丝	
	private int atme;//@我
	private int comment;//评论
	private int aboutme;//与我相关
	private String uid;
	private String pushkey;//透传推送信息
	/**
	 * secret and common also default to 0.
	 */
	private int secret;
	private int common;

	public int getCommon() {
		return common;
	}

	public void setCommon(int common) {
		this.common = common;
	}

	/**
	 * @return secret
	 */
	public int getSecret() {
		return secret;
	}
	/**
	 * @param secret
	 */
	public void setSecret(int secret) {
		this.secret = secret;
	}
	/**
	 * @return pushkey
	 */
	public String getPushkey() {
		return pushkey;
	}
	/**
	 * @param pushkey
	 */
	public void setPushkey(String pushkey) {
		this.pushkey = pushkey;
	}
	/**
	 * @return uid
	 */
	public String getUid() {
		return uid;
	}
	/**
	 * @param uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * @return fans
	 */
	public int getFans() {
		return fans;
	}
	/**
	 * @param fans
	 */
	public void setFans(int fans) {
		this.fans = fans;
	}
	/**
	 * @return atme
	 */
	public int getAtme() {
		return atme;
	}
	/**
	 * @param atme 
	 */
	public void setAtme(int atme) {
		this.atme = atme;
	}
	/**
	 * @return comment
	 */
	public int getComment() {
		return comment;
	}
	/**
	 * @param comment 
	 */
	public void setComment(int comment) {
		this.comment = comment;
	}
	/**
	 * @return aboutme
	 */
	public int getAboutme() {
		return aboutme;
	}
	/**
	 * @param aboutme 
	 */
	public void setAboutme(int aboutme) {
		this.aboutme = aboutme;
	}
	/**
	 * @return serialVersionUID
	 */
	public static long getSerialVersionUID() {
		// A static accessor, so it is not an instance bean property.
		return serialVersionUID;
	}
	
}
