/*
 * A read-only list of fans, each a FansPro with id, nickname, avatar image id and profile text.
 */
package cn.calsatec.bean;

import java.util.List;

public class FansBean {
	private List<FansPro> list;

	public List<FansPro> getList() {
		return list;
	}

	public static class FansPro {
		private String id;
		private String nickname;
		private String imageid;
		private String profile;

		public String getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public String getImageid() {
			return imageid;
		}

		public String getProfile() {
			return profile;
		}
	}
}
