/*
 * Pairs a status string with a PayPro payload that declares no fields.
 */
package cn.calsatec.bean;

public class PayBean {
	private String status;
	private PayPro data;

	public String getStatus() {
		return status;
	}

	public PayPro getData() {
		return data;
	}

	public static class PayPro {
	}
}
