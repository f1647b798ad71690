/*
 * Holds a success flag, a message and a typed payload, and can turn the flag and message into a
 * Result.
 */
package cn.calsatec.bean;

/**
 * 新接口的返回格式：{"success":true,"msg":"...","data":{...}}
 */
public class ResultResponse<T> {
	private Boolean success;
	private String msg;
	private T data;

	public boolean isSuccess() {
		// Null-safe unboxing: a missing success flag counts as failure instead of throwing.
		return success != null && success;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * 是否为新接口的返回格式（含success字段）
	 */
	public boolean hasResult() {
		return success != null;
	}

	public Result transResult() {
		Result result = new Result();
		// A true flag maps to 1 and false or null maps to 0; uri is left null.
		result.setState(isSuccess() ? 1 : 0);
		result.setMessage(msg);
		return result;
	}
}
