package cn.calsatec.bean;

/**
 * Pairs a state string with a ThoughTicketBuyPro that holds a type and an int remaining count;
 * compare that count with the not-bought value before treating it as a number of uses.
 */
public class ThoughTicketBuyBean {
	private String state;
	private ThoughTicketBuyPro data;

	public String getState() {
		return state;
	}

	public ThoughTicketBuyPro getData() {
		return data;
	}

	public static class ThoughTicketBuyPro {
		private String type;
		private int remainNum;//-200:未购买

		public String getType() {
			return type;
		}

		public int getRemainNum() {
			return remainNum;
		}
	}
}
