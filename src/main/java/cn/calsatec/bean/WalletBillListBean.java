package cn.calsatec.bean;

import java.util.List;

/**
 * Wraps a state string and a list of bill entries; each WalletBillListPro holds a read-only int
 * id, type, description, amount and creation time.
 */
public class WalletBillListBean {
	private String state;
	private List<WalletBillListPro> list;

	public String getState() {
		return state;
	}

	public List<WalletBillListPro> getList() {
		return list;
	}

	public static class WalletBillListPro {
		private int id;
		private String type;
		private String description;
		/**
		 * The amount is text, so parse it before summing bills.
		 */
		private String amount;
		private String createtime;

		public int getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getDescription() {
			return description;
		}

		public String getAmount() {
			return amount;
		}

		public String getCreatetime() {
			return createtime;
		}
	}
}
