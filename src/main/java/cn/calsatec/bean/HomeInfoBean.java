/*
 * Response envelope with state and message as strings and a nested HomeInfoPro payload that holds
 * a sign-in flag and an activity id.
 */
package cn.calsatec.bean;

public class HomeInfoBean {
	private HomeInfoPro data;
	private String state;
	private String message;
	
	public void setData(HomeInfoPro data) {
		this.data = data;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public HomeInfoPro getData() {
		return data;
	}

	public String getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public static class HomeInfoPro {
		private boolean hasSignin;
		private int maxActId;
		
		public void setHasSignin(boolean hasSignin) {
			this.hasSignin = hasSignin;
		}

		public void setMaxActId(int maxActId) {
			this.maxActId = maxActId;
		}
		
		/**
		 * Uses a get prefix, not an is prefix, for this boolean; it still maps to a property named
		 * hasSignin.
		 */
		public boolean getHasSignin() {
			return hasSignin;
		}

		public int getMaxActId() {
			return maxActId;
		}
	}
	
}
