/*
 * Lists bought courses; each ListBean pairs a pay type string with the OnlineTeachPro course that
 * was bought.
 */
package cn.calsatec.bean;

import java.util.List;

public class OnlineTeachBoughtBean {
	private List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public static class ListBean {
		private String paytype;//pk:通票
		private OnlineTeachPro onlineTeach;

		public String getPaytype() {
			return paytype;
		}

		public OnlineTeachPro getOnlineTeach() {
			return onlineTeach;
		}
	}
}
