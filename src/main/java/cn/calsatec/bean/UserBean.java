/*
 * Holds a basic user with id, nickname, image id and type. It is Serializable, so classes such as
 * OnlineTeachPro and QuestionItem can embed it; type has only a getter.
 */
package cn.calsatec.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
	private String id;
	private String nickname;
	private String imageid;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getType() {
		return type;
	}
}
