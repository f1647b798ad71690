package cn.calsatec.bean;

import java.util.Map;

/**
 * Exposes an extra map from string keys to string values, which stays null until filled.
 */
public class UMPushOffLineMessage {
	private Map<String, String> extra;

	public Map<String, String> getExtra() {
		return extra;
	}
}
