/*
 * A list response with an int state, unlike the string state of the other responses, a message,
 * and a DataBean wrapping ListBean entries.
 */
package cn.calsatec.bean;

import java.util.List;

public class IntegralBean {
	private int state;
	private String message;
	private DataBean data;

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		/**
		 * One item priced in coins, with title, brief, image and url; only isDown can be changed,
		 * so a row can be marked as downloaded.
		 */
		public static class ListBean {
			private int id;
			private String title;
			private String brief;
			private String image;
			private int coin;
			private String url;
			private int isDown;//1:已下载

			public int getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getBrief() {
				return brief;
			}

			public String getImage() {
				return image;
			}

			public int getCoin() {
				return coin;
			}

			public String getUrl() {
				return url;
			}

			public int getIsDown() {
				return isDown;
			}

			public void setIsDown(int isDown) {
				this.isDown = isDown;
			}
		}
	}
}
