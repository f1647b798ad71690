package cn.calsatec.bean;

import java.util.List;

/**
 * Wraps a state string and a ThoughTicketDetailPro holding one banner (image id and URL) and a
 * list of title and description entries; every nested class is read-only with no setters.
 */
public class ThoughTicketDetailBean {
	private String state;
	private ThoughTicketDetailPro data;

	public String getState() {
		return state;
	}

	public ThoughTicketDetailPro getData() {
		return data;
	}

	public static class ThoughTicketDetailPro {
		private BannerBean banner;
		/**
		 * Stays null until filled, so check it before iterating.
		 */
		private List<ListBean> list;

		public BannerBean getBanner() {
			return banner;
		}

		public List<ListBean> getList() {
			return list;
		}

		public static class BannerBean {
			private String imageid;
			private String url;

			public String getImageid() {
				return imageid;
			}

			public String getUrl() {
				return url;
			}
		}

		public static class ListBean {
			private String title;
			private String description;

			public String getTitle() {
				return title;
			}

			public String getDescription() {
				return description;
			}
		}
	}
}
