/*
 * Home screen response: state and message, then a DataBean with one ad image, the banner list and
 * a list of integer ids.
 */
package cn.calsatec.bean;

import java.util.List;

public class HomeDataBean {
	private String state;
	private String message;
	private DataBean data;

	public String getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private Adinfo ad;
		private List<BannerlistBean> bannerlist;
		private List<Integer> idList;

		public Adinfo getAd() {
			return ad;
		}

		public List<BannerlistBean> getBannerlist() {
			return bannerlist;
		}

		public List<Integer> getIdList() {
			return idList;
		}

		/**
		 * The ad carries only an image id.
		 */
		public static class Adinfo {
			private String imageid;

			public String getImageid() {
				return imageid;
			}
		}

		/**
		 * A banner pairs an image id with a url.
		 */
		public static class BannerlistBean {
			private String imageid;
			private String url;

			public String getImageid() {
				return imageid;
			}

			public String getUrl() {
				return url;
			}
		}
	}
}
