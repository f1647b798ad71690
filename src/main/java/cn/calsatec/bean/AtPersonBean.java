/*
 * Contacts for picking people to mention: the full list and the recent-contact list, both made of
 * ContactListBean.
 */
package cn.calsatec.bean;

import java.util.List;

public class AtPersonBean {
	private List<ContactListBean> list;
	private List<ContactListBean> latestContactList;//最近联系人

	public List<ContactListBean> getList() {
		return list;
	}

	public List<ContactListBean> getLatestContactList() {
		return latestContactList;
	}

	/**
	 * One contact; only enabled and sortLetters can change after creation, so a picker can mark a
	 * selection and group contacts by initial letter.
	 */
	public static class ContactListBean {
		private String id;
		private String nickname;
		private String imageid;
		private String profile;
		private String enabled;//"selected"为已选中
		private String sortLetters;//拼音首字母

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

		public String getEnabled() {
			return enabled;
		}

		public void setEnabled(String enabled) {
			this.enabled = enabled;
		}

		public String getSortLetters() {
			return sortLetters;
		}

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}
	}
}
