/*
 * Sends the app's HTTP requests through one shared AsyncHttpClient, adding device and app
 * parameters and request headers. Most entry points have the same shape. For URLs under the app's
 * own /ecook/ path, they return without sending when no user is stored on the device. Otherwise
 * dealHeader sets the Authorization and Tag headers and the timeout, initParam refreshes the
 * static device values, and sameParams copies those values into the request. Headers, user agent
 * and cookie store live on the shared client, so they carry over to later requests.
 */
package cn.calsatec.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.calsatec.MyApplication;
import cn.calsatec.bean.QQToken;
import cn.calsatec.bean.Token;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.util.GetDeviceId;
import cn.calsatec.util.GetPackageName;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.Utils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.Map;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;

public class HttpRequestUtils {
	/**
	 * Replaced by initClient; every static method reads this field at call time.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();

	/**
	 * Filled by initParam; until the first such call they are null.
	 */
	static String machine;
	static String version;
	private static String device;
	private static Context context = MyApplication.getInstance();

	/**
	 * 重新创建 client
	 */
	public static void initClient() {
		// The new client has none of the headers, user agent, cookie store or SSL factory set on
		// the old one; each later request that passes through dealHeader sets them again.
		client = new AsyncHttpClient();
	}

	/**
	 * 请求数据(无参数)
	 * 不会添加公共参数
	 */
	public static void pureGet(String url, AsyncHttpResponseHandler responseHandler) {
		// No login gate, header setup or common fields; it sends only the headers that earlier
		// calls left on the client.
		client.get(url,responseHandler);
	}


	
	/**
	 * get请求，只带公共参数
	 */
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		if (url.startsWith(Api.ECOOK + "/ecook/")) {
			GetUser gu = new GetUser(context);
			UsersPo oldUserPo = gu.selectUserFromPhone();
			// With no stored user, the request is dropped and responseHandler gets no callback, so
			// the caller sees neither success nor failure.
			if (oldUserPo == null) {
				return;
			}
		}
		dealHeader(url);
		initParam();
		RequestParams params = new RequestParams();
		sameParams(params);
		client.get(url, params, responseHandler);
	}

	/**
	 * get请求， 服务器可以取到请求参数
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (url.startsWith(Api.ECOOK + "/ecook/")) {
			GetUser gu = new GetUser(context);
			UsersPo oldUserPo = gu.selectUserFromPhone();
			if (oldUserPo == null) {
				return;
			}
		}
		dealHeader(url);
		initParam();
		// A null params skips the common fields, and the request goes out with only what the URL
		// carries.
		if (params != null) {
			sameParams(params);
		}
		client.get(url, params, responseHandler);
	}

	/**
	 * get请求，不添加公共参数
	 */
	public static void getNormall(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (url.startsWith(Api.ECOOK + "/ecook/")) {
			GetUser gu = new GetUser(context);
			UsersPo oldUserPo = gu.selectUserFromPhone();
			if (oldUserPo == null) {
				return;
			}
		}
		// initParam is not needed here because no common fields are added.
		dealHeader(url);
		client.get(url, params, responseHandler);
	}
	
	/**
	 * 用于广告get请求
	 */
	public static void getAd(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// A stored user agent applies to this request and all later ones on the shared client; an
		// empty value leaves the current one in place.
		String userAgent = context.getSharedPreferences("UserAgent", 0).getString("useragent", "");
		if (url.startsWith(Api.ECOOK + "/ecook/")) {
			GetUser gu = new GetUser(context);
			UsersPo oldUserPo = gu.selectUserFromPhone();
			if (oldUserPo == null) {
				return;
			}
		}
		dealHeader(url);
		initParam();
		if (!TextUtils.isEmpty(userAgent)) {
			client.setUserAgent(userAgent);
		}
		// A fresh cookie store on the shared client drops the cookies held so far, for ad requests
		// and later requests alike.
		client.setCookieStore(new BasicCookieStore());
		client.get(url, params, responseHandler);
	}

	/**
	 * post请求， 没有请求参数
	 */
	public static void post(String url, AsyncHttpResponseHandler responseHandler) {
		if (url.startsWith(Api.ECOOK + "/ecook/")) {
			GetUser gu = new GetUser(context);
			UsersPo oldUserPo = gu.selectUserFromPhone();
			if (oldUserPo == null) {
				return;
			}
		}
		initParam();
		dealHeader(url);
		RequestParams params = new RequestParams();
		sameParams(params);
		client.post(url, params, responseHandler);
	}

	/**
	 * post请求， 有请求参数
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (url.startsWith(Api.ECOOK + "/ecook/")) {
			GetUser gu = new GetUser(context);
			UsersPo oldUserPo = gu.selectUserFromPhone();
			if (oldUserPo == null) {
				return;
			}
		}
		dealHeader(url);
		initParam();
		sameParams(params);
		client.post(url, params, responseHandler);
	}

	/**
	 * post请求，参数以JSON提交
	 */
	public static void post(Context context, String url, Map params,
			AsyncHttpResponseHandler responseHandler) {
		dealHeader(url);
		initParam();
		// The caller's map is modified in place before Gson turns it into the JSON body; appid
		// comes from the passed context rather than the application one.
		params.put("device", device);
		params.put("machine", machine);
		params.put("version", version);
		params.put("terminal", "2");
		params.put("appid", context.getPackageName());
		Gson gson = new Gson();
		String str = gson.toJson(params);
		try {
			StringEntity entity = new StringEntity(str, "UTF-8");
			client.post(context, url, entity, "application/json",
					responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// The encoding failure is reported to the handler with a null error and null content.
			responseHandler.onFailure(null, null);
		}
	}

	/**
	 * post请求 ，主页面调用
	 */
	public static void postHome(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (url.startsWith(Api.ECOOK + "/ecook/")) {
			GetUser gu = new GetUser(context);
			UsersPo oldUserPo = gu.selectUserFromPhone();
			if (oldUserPo == null) {
				return;
			}
		}
		dealHeader(url);
		initParam();
		// Unlike sameParams, no version field is added; params must be non-null.
		params.put("device", device);
		params.put("machine", machine);
		params.put("terminal", "2");
		params.put("appid", context.getPackageName());
		client.post(url, params, responseHandler);
	}

	/**
	 * post请求， 有请求参数
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Boolean flag) {
		if (url.startsWith(Api.ECOOK + "/ecook/")) {
			GetUser gu = new GetUser(context);
			UsersPo oldUserPo = gu.selectUserFromPhone();
			if (oldUserPo == null) {
				return;
			}
		}
		dealHeader(url);
		initParam(flag);
		sameParams(params);
		client.post(url, params, responseHandler);
	}

	/**
	 * 主要初始化三个公共参数
	 */
	private static void initParam() {
		// Recomputed on every request, so each request sends the current values.
		machine = new GetDeviceId().getId(); // 设备Id
		version = new GetPackageName().getVersionName(); // 版本号
		device = android.os.Build.MODEL;//设备型号
	}

	/**
	 * 主要初始化三个公共参数
	 */
	private static void initParam(boolean flag) {
		machine = new GetDeviceId().getId(); // 设备Id
		version = new GetPackageName().getVersionName(); // 版本号
		device = android.os.Build.MODEL;//设备型号
	}

	/**
	 * For URLs without /public/, it picks the Authorization header. A stored session wins, as in
	 * session "abc" giving "SESSION YWJj". Otherwise, by login type, it sends Basic with
	 * username:password, SINA with token:uid or QQSPACE with token:openid, each encoded as UTF-8
	 * bytes in Base64. If none applies, this call adds no Authorization header. Any exception,
	 * such as a missing stored user for Basic, is printed and skips the Tag and timeout steps as
	 * well.
	 */
	private static void dealHeader(String url) {
		addHttps();
		String session = sharedPreferencesUtil.getSession();
		int type = sharedPreferencesUtil.getLoginType(context);
		try {
			if (!url.contains("/public/")) {
				if (!TextUtils.isEmpty(session)) {
					client.addHeader("Authorization", "SESSION " + Base64.encodeToString(session.getBytes(), Base64.NO_WRAP));
				} else if (type == SharedPreferencesUtil.PASSWORD || type == SharedPreferencesUtil.PHONE) {
					UsersPo oldUserPo = new GetUser(context).selectUserFromPhone();
					String token = oldUserPo.getUsername() + ":" + oldUserPo.getPassword();
					byte[] s;
					s = (token).getBytes("utf-8");
					client.addHeader("Authorization", "Basic " + new String(org.apache.commons.codec.binary.Base64.encodeBase64(s), "utf-8"));
				} else if (type == SharedPreferencesUtil.SINA) {
					Token sinaToken = sharedPreferencesUtil.getSinaToken(context);
					byte[] s = (sinaToken.getToken() + ":" + sinaToken.getUid()).getBytes("utf-8");
					client.addHeader("Authorization", "SINA " + new String(org.apache.commons.codec.binary.Base64.encodeBase64(s), "utf-8"));
				} else if (type == SharedPreferencesUtil.QQ) {
					QQToken qqToken = sharedPreferencesUtil.getQQToken(context);
					byte[] s = (qqToken.getToken() + ":" + qqToken.getOpenid()).getBytes("utf-8");
					client.addHeader("Authorization", "QQSPACE " + new String(org.apache.commons.codec.binary.Base64.encodeBase64(s), "utf-8"));
				}
			}
			String tag = getTag();
			// The tag is renewed on every call and carries the current time.
			client.addHeader("Tag", tag);
			// 200000 ms, that is 200 seconds, set on the shared client.
			client.setTimeout(200000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Installs Apache's default SSL socket factory on the shared client; a failure is printed and
	 * the client keeps its previous factory.
	 */
	public static void addHttps() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			SchemeRegistry registry1 = new SchemeRegistry();
			registry1.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry1.register(new Scheme("https", sf, 443));
			registry1.register(new Scheme("https", sf, 8443));

			// 设置 ssl
			client.setSSLSocketFactory(sf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancel() {
		// Cancels the client's requests tied to the application context, interrupting those
		// already running.
		client.cancelRequests(context, true);
	}

	/**
	 * 公共参数的添加
	 */
	public static void sameParams(RequestParams params) {
		params.put("device", device);
		params.put("machine", machine);
		params.put("version", version);
		params.put("terminal", "2");
		params.put("appid", context.getPackageName());
	}

	/**
	 * @return 返回请求头签名Tag
	 */
	public static String getTag() {
		long time = System.currentTimeMillis();
		String s = "ecook.cn" + new GetDeviceId().getId() + time;
		return Utils.getMD5Code(s) + "." + time;
	}

	/**
	 * 获取admod的请求
	 */
	public static void postAdMob(String url, AsyncHttpResponseHandler responseHandler) {
			// Skips the login gate, dealHeader and sameParams, so only headers already on the
			// shared client go out with it.
			RequestParams params = new RequestParams();
			params.put("app", context.getPackageName());
			params.put("machine", new GetDeviceId().getId());
			params.put("sys", "android");
			params.put("appVersion", "1.3.3");
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				// The channel comes from the UMENG_CHANNEL manifest metadata; if the package
				// lookup fails, the request is sent without it.
				String channel = appInfo.metaData.getString("UMENG_CHANNEL");
				params.put("channel", channel);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			client.post(url, params, responseHandler);
	}
}
