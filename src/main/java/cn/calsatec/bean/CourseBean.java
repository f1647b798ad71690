/*
 * A course listing response: a state string and a list of CoursePro entries.
 */
package cn.calsatec.bean;

import java.util.List;

public class CourseBean {
	private String state;
	private List<CoursePro> list;

	public String getState() {
		return state;
	}

	public List<CoursePro> getList() {
		return list;
	}

	/**
	 * One course, read-only: title, image, room and address, city id, current and original price
	 * as strings, a coin price as int, and a url.
	 */
	public static class CoursePro {
		private String title;
		private String himg;
		private String roomName;
		private String address;
		private String cityid;
		private String price;
		private String originPrice;
		private int kcoin;//厨币
		private String url;

		public String getTitle() {
			return title;
		}

		public String getHimg() {
			return himg;
		}

		public String getRoomName() {
			return roomName;
		}

		public String getAddress() {
			return address;
		}

		public String getCityid() {
			return cityid;
		}

		public String getPrice() {
			return price;
		}

		public String getOriginPrice() {
			return originPrice;
		}

		public int getKcoin() {
			return kcoin;
		}

		public String getUrl() {
			return url;
		}
	}
}
