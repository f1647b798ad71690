/*
 * Static wrappers around one shared AsyncHttpClient that forward the URL, parameters and handler
 * unchanged, adding no common parameters or headers. The JSON and binary overloads are chosen at
 * compile time by the handler's declared type, and each sends the same request as the plain one;
 * only the handler's parsing of the response differs.
 */
package cn.calsatec.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class EcookHttpClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}
	public static void get(String url, JsonHttpResponseHandler responseHandler) {//Json解析
		client.get(url, responseHandler);
	}
	public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {//Json解析
		client.get(url, params, responseHandler);
	}
	public static void get(String url, BinaryHttpResponseHandler responseHandler) {//返回二进制流，下载文件
		client.get(url, responseHandler);
	}
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
	/**
	 * Exposes the shared instance, so any setting made on it applies to every later call through
	 * this class.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}
}
