/*
 * The outer class holds nothing; its nested OnlineTeachIntroPro carries an int id, a title and a
 * himg string.
 */
package cn.calsatec.bean;

public class OnlineTeachIntroBean {
	public static class OnlineTeachIntroPro {
		private int id;
		private String title;
		private String himg;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getHimg() {
			return himg;
		}
	}
}
