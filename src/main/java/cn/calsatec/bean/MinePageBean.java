/*
 * Pairs a state string with one MinePagePro payload that holds a title, an image id and a follow
 * count.
 */
package cn.calsatec.bean;

public class MinePageBean {
	private String state;
	private MinePagePro data;

	public String getState() {
		return state;
	}

	public MinePagePro getData() {
		return data;
	}

	public static class MinePagePro {
		private String title;
		private String imageid;
		/**
		 * Kept as a String, so parse it before doing any arithmetic.
		 */
		private String followsCount;//关注的达人数

		public String getTitle() {
			return title;
		}

		public String getImageid() {
			return imageid;
		}

		public String getFollowsCount() {
			return followsCount;
		}
	}
}
