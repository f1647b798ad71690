package cn.calsatec.bean;

/**
 * Wraps a state string and a WalletPagePro with balance, income, description and an account-exists
 * flag; only the flag can be changed after loading.
 */
public class WalletPageBean {
	private String state;
	private WalletPagePro data;

	public String getState() {
		return state;
	}

	public WalletPagePro getData() {
		return data;
	}

	public static class WalletPagePro {
		/**
		 * A double, so a sum like 0.1 + 0.2 gives 0.30000000000000004; round it before showing it.
		 */
		private double balance;//余额
		private double income;
		private String description;
		private boolean accountExist;

		public double getBalance() {
			return balance;
		}

		public double getIncome() {
			return income;
		}

		public String getDescription() {
			return description;
		}

		public boolean isAccountExist() {
			return accountExist;
		}

		public void setAccountExist(boolean accountExist) {
			this.accountExist = accountExist;
		}
	}
}
