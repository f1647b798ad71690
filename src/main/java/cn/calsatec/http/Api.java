/*
 * Wraps the server's endpoints as methods that each send one form POST and hand the reply to
 * JsonToObject, JsonTool or Gson. Most calls go through post, which pairs its arguments into an
 * ordered map, and then request. request checks allowed, opens a connection through open
 * (timeouts, Authorization from authorization, Tag header), writes the Form-encoded body with the
 * common parameters, and returns read's UTF-8 text. Uploads go through upload, which streams a
 * multipart body in 8 KB chunks with optional progress and cancel. Instances hold no state; login
 * state is read from SharedPreferencesUtil and GetUser on every call.
 */
package cn.calsatec.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.calsatec.MyApplication;
import cn.calsatec.R;
import cn.calsatec.bean.ContentBean;
import cn.calsatec.bean.ContentBeanList;
import cn.calsatec.bean.FocuseOnBean;
import cn.calsatec.bean.ImageSize;
import cn.calsatec.bean.ImageURI;
import cn.calsatec.bean.NewRecipeDetailPo;
import cn.calsatec.bean.QQToken;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.SearchRecipeBean;
import cn.calsatec.bean.Token;
import cn.calsatec.bean.UserWeiboPo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.bean.VideoAdPo;
import cn.calsatec.bean.VideoInfo;
import cn.calsatec.bean.VideoStepPo;
import cn.calsatec.util.GetDeviceId;
import cn.calsatec.util.GetPackageName;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.view.RoundProgressBar;

/**
 * 同步接口：方法在调用线程上直接发 HTTP 请求并解析结果，须在子线程调用（showUrlVisit、
 * checkMachineByUser、clearPushDevice、unbundlingMachine、notViewAd 除外，它们交给
 * HttpRequestUtils 异步发送）。
 * 请求规则与 HttpRequestUtils 相同：POST 表单，带公共参数和 Tag 头；路径不含 /public/ 时带
 * Authorization；以 ECOOK + "/ecook/" 开头的接口在没有本地用户时不发送，返回 null。
 * 网络或解析失败时返回 null（返回 String 的上传方法返回 ""）。
 */
public class Api {
	/** 接口根地址，必须是 19 个字符（MessageUrlDialog 取 substring(20,26) 判断 "public"） */
	public static final String ECOOK = "https://api.example";
	/** 分享页根地址 */
	public static final String ECOOKSHARE = "http://www.recipe-site.example";
	/** 安装包下载地址 */
	public static final String APK_URL = "https://app.example/download/app.apk";
	/** 关注用户，frienduid 可为逗号分隔的多个 id，返回 Result（state 1 成功） */
	public static final String ADDFOLLOWUSER = ECOOK + "/ecook/addFollowUser.shtml";

	/**
	 * These two prefixes drive two rules: authorization skips the header for any URL containing
	 * /public/, and allowed blocks URLs under ECOOK + /ecook/ when no user is stored.
	 */
	private static final String PUBLIC = ECOOK + "/public/";
	private static final String USER = ECOOK + "/ecook/";

	private static final String URL_VISIT = PUBLIC + "urlVisit.shtml";
	private static final String CHECK_MACHINE = PUBLIC + "checkMachine.shtml";
	private static final String UNBUNDLING_MACHINE = PUBLIC + "unbundlingMachine.shtml";
	private static final String FEEDBACK = PUBLIC + "feedback.shtml";
	private static final String RESET_PASSWORD_APPLY = PUBLIC + "resetPasswordApply.shtml";
	private static final String FANS_LIST = PUBLIC + "selectUserByFollowFriendUidAndStart.shtml";
	private static final String FOLLOW_LIST = PUBLIC + "selectUserByFollowFansUidAndStart.shtml";
	private static final String USER_WEIBO = PUBLIC + "selectUserWeibo.shtml";
	private static final String USER_CONTENT = PUBLIC + "getUserContentByUidPage.shtml";
	private static final String VIEW_CONTENT = PUBLIC + "getViewContent.shtml";
	private static final String RECIPE_LIST_BY_ID_LIST = PUBLIC + "selectRecipeListByIdList.shtml";
	private static final String MORE_VIDEO_RECIPE = PUBLIC + "selectMoreVideoRecipe.shtml";
	private static final String VIDEO_STEP = PUBLIC + "selectVideoStepByRecipeid.shtml";
	private static final String VIDEO_AD = PUBLIC + "getVideoAd.shtml";
	private static final String NOT_VIEW_AD = PUBLIC + "notViewAd.shtml";
	private static final String QUERY_CONTENT = PUBLIC + "getQueryContentNew.shtml";
	private static final String ALL_INTERESTS = PUBLIC + "getAllInterests.shtml";
	private static final String IMAGE_URL = PUBLIC + "getImageUrl.shtml";
	private static final String IMAGE_SIZE = PUBLIC + "getImageSize.shtml";
	private static final String USER_INFORMATION = USER + "getUserInformation.shtml";
	private static final String UPDATE_USER_PROFILE = USER + "updateUserProfile.shtml";
	private static final String RESET_PASSWORD = USER + "resetPassword.shtml";
	private static final String HAS_BIND_MOBILE = USER + "hasBindMobile.shtml";
	private static final String BIND_SEND_MESSAGE = USER + "bindSendMessage.shtml";
	private static final String THIRDPARTY_INFO = USER + "getAllThirdpartyInfo.shtml";
	private static final String CHECK_MACHINE_BY_USER = USER + "checkMachineByUser.shtml";
	private static final String CLEAR_PUSH_DEVICE = USER + "clearPushDevice.shtml";
	private static final String DELETE_FOLLOW_USER = USER + "deleteFollowUser.shtml";
	private static final String FOCUSE_ON = USER + "getFocuseOn.shtml";
	private static final String WEIBO_ID_LIST = USER + "selectWeiboIdList.shtml";
	private static final String USER_MESSAGE = USER + "getUserMessage.shtml";
	private static final String HAVE_READ = Constant.SET_READ_STATE;
	private static final String INSERT_PRIVATE_MESSAGE = USER + "insertPrivateMessage.shtml";
	private static final String WEIBO_REPORT = USER + "sentWeiboReport.shtml";
	private static final String ADD_LIKE_COMMENT = USER + "addLikeComment.shtml";
	private static final String RECORD_SHARE = USER + "recordShareContent.shtml";
	private static final String INSERT_COIN_RECORD = USER + "insertCoinRecord.shtml";
	private static final String ADD_COLLECTION = USER + "addCollection.shtml";
	private static final String DELETE_COLLECTION = USER + "deleteCollection.shtml";
	private static final String REMOVE_COLLECTION = USER + "removeCollection.shtml";
	private static final String COLLECTION_LIST = USER + "getCollectionList.shtml";
	private static final String COLLECTION_SORT_LIST = USER + "getCollectionSortList.shtml";
	private static final String MINE_COLLECTION_SORT_LIST = USER + "getMineCollectionSortList.shtml";
	private static final String ADD_COLLECTION_SORT = USER + "addCollectionSort.shtml";
	private static final String UPDATE_COLLECTION_SORT = USER + "updateCollectionSort.shtml";
	private static final String DELETE_COLLECTION_SORT = USER + "deleteCollectionSort.shtml";
	private static final String UNREVIEW_RECIPE = USER + "getUnreviewRecipe.shtml";
	private static final String RSA_SIGNATURE = USER + "getRSAsignature.shtml";

	/**
	 * Thirty seconds, applied by open to both connecting and reading.
	 */
	private static final int TIMEOUT = 30000;
	/**
	 * Used for the form body, the multipart headers, the Base64 input and decoding replies.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/* ---------------- 异步（在主线程调用） ---------------- */

	/** 记录一次页面访问 */
	public void showUrlVisit(Context context) {
		RequestParams params = new RequestParams();
		// Sends the simple class name of the caller's context; for example, a context of class
		// FooActivity sends FooActivity.
		params.put("page", context.getClass().getSimpleName());
		// A bare handler, so the reply is never read.
		HttpRequestUtils.post(URL_VISIT, params, new AsyncHttpResponseHandler());
	}

	/** 登录后把本机绑定到当前用户 */
	public void checkMachineByUser(Context context) {
		HttpRequestUtils.post(CHECK_MACHINE_BY_USER, new RequestParams(), new AsyncHttpResponseHandler());
	}

	/** 退出登录前：不再向本机推送当前用户的消息 */
	public void clearPushDevice() {
		HttpRequestUtils.post(CLEAR_PUSH_DEVICE, new RequestParams(), new AsyncHttpResponseHandler());
	}

	/** 退出登录后：解除本机与用户的绑定（按公共参数 machine 识别） */
	public void unbundlingMachine() {
		HttpRequestUtils.post(UNBUNDLING_MACHINE, new RequestParams(), new AsyncHttpResponseHandler());
	}

	/** 视频前贴片广告未看完 */
	public void notViewAd(String recipeid, Context context) {
		RequestParams params = new RequestParams();
		params.put("recipeid", recipeid);
		HttpRequestUtils.post(NOT_VIEW_AD, params, new AsyncHttpResponseHandler());
	}

	/** 用户类型角标：专业、认证、商家、编辑，其他类型不显示 */
	public void setTypeImage(String type, ImageView imageView) {
		// Matching is exact and case-sensitive. Calling equals on the literal lets a null type
		// fall through to the else branch, which clears the image.
		if ("Professional".equals(type)) {
			imageView.setImageResource(R.drawable.top_p);
		} else if ("Verified".equals(type)) {
			imageView.setImageResource(R.drawable.top_v);
		} else if ("Business".equals(type)) {
			imageView.setImageResource(R.drawable.top_b);
		} else if ("Editor".equals(type)) {
			imageView.setImageResource(R.drawable.top_e);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	/* ---------------- 用户 ---------------- */

	/** 当前用户资料的 JSON（JsonToObject.jsonToUserPo 读取） */
	public String getUserInformation(Context context) {
		return post(USER_INFORMATION);
	}

	public String updateUserProfile(UsersPo po, Context context) {
		// sex is an int in UsersPo and is sent as its decimal string.
		return post(UPDATE_USER_PROFILE, "title", po.getTitle(), "pic", po.getPic(), "sex", String.valueOf(po.getSex()),
				"region", po.getRegion(), "profile", po.getProfile());
	}

	/** 修改密码，返回服务器原文（"ok" 或 {"state":1,...}） */
	public String resetpasswordFromPhone(String oldPassword, String newPassword, Context context) {
		return post(RESET_PASSWORD, "oldpassword", oldPassword, "newpassword", newPassword);
	}

	/** 邮箱找回密码，返回要提示给用户的文字 */
	public String resetPasswordApply(String email) {
		Result result = JsonToObject.jsonToNewResult(post(RESET_PASSWORD_APPLY, "email", email));
		// A null Result, whether from a failed request or an unparsable reply, gives the fixed
		// retry message.
		return result != null ? result.getMessage() : "网络异常，请重试";
	}

	/** state 1 表示已绑定手机，message 为手机号 */
	public Result toHasBindMobile(Context context) {
		return JsonToObject.jsonToNewResult(post(HAS_BIND_MOBILE));
	}

	/** 给要绑定的手机发验证码 */
	public Result bindSendMessage(Context context, String phone) {
		return JsonToObject.jsonToNewResult(post(BIND_SEND_MESSAGE, "mobile", phone));
	}

	/** 取当前账号绑定的第三方登录类型（{"list":["1","3"]}），存成 ",1,3" 的形式 */
	public void getAllThirdpartyInfoPhone(Context context) {
		List<String> types = JsonToObject.jsonToStringList(post(THIRDPARTY_INFO));
		// A failed request leaves the stored types untouched, while an empty list stores an empty
		// string.
		if (types != null) {
			StringBuilder sb = new StringBuilder();
			for (String type : types) {
				// Every type gets a leading comma, so the stored text starts with one unless the
				// list is empty.
				sb.append(',').append(type);
			}
			new SharedPreferencesUtil().saveAuthorizeTypes(context, sb.toString());
		}
	}

	/** 启动时登记本机 */
	public void checkMachine() {
		// The reply is discarded.
		post(CHECK_MACHINE);
	}

	/** 所有兴趣点，存入本地 */
	public void getAllInterests() {
		String json = post(ALL_INTERESTS);
		// Stored only when a reply arrived, so the previous copy survives a failure.
		if (json != null) {
			new SharedPreferencesUtil().saveAllInterests(json);
		}
	}

	/** 当前用户已选兴趣点，存入本地 */
	public void getUserInterests() {
		String json = post(Constant.GET_USER_INTERESTS);
		if (json != null) {
			new SharedPreferencesUtil().saveUserInterests(json);
		}
	}

	/** 消息数（UserMessagePo 的 JSON） */
	public String getUserMessag(Context context) {
		return post(USER_MESSAGE);
	}

	/** 把某类消息标为已读 */
	public void haveRead(String type, Context context) {
		post(HAVE_READ, "type", type);
	}

	public UserWeiboPo selectUserWeibo(String uid) {
		String json = post(USER_WEIBO, "uid", uid);
		// Gson throws JsonSyntaxException to the caller for a body it cannot parse, rather than
		// returning null.
		return json == null ? null : new Gson().fromJson(json, UserWeiboPo.class);
	}

	public Result insertCoinRecord(Context context, String uid, String num, String command, String type) {
		return JsonToObject.jsonToNewResult(post(INSERT_COIN_RECORD, "uid", uid, "num", num, "command", command, "type", type));
	}

	public void setFeedback(String feedback, String email) {
		post(FEEDBACK, "feedback", feedback, "email", email);
	}

	/* ---------------- 关注、好友 ---------------- */

	/** id 可为逗号分隔的多个用户 */
	public Result addFollowUser(String id, Context context) {
		return JsonToObject.jsonToNewResult(post(ADDFOLLOWUSER, "frienduid", id));
	}

	public String deleteFollowUser(String id, Context context) {
		return post(DELETE_FOLLOW_USER, "frienduid", id);
	}

	/** 当前用户是否已关注 id */
	public boolean checkUserIsFollow(String id, Context context) {
		Map<String, String> map = JsonTool.jsonStr2Map(post(Constant.QUERY_CURRENT_FOLLOW_STATE, "frienduid", id));
		// Both state 200 and isfollow 1 are required. A failed request, a null map or any other
		// value reads as not following.
		return map != null && "200".equals(map.get("state")) && "1".equals(map.get("isfollow"));
	}

	/** uid 的粉丝，从 start 起 10 个（FansBean 的 JSON） */
	public String selectUserByFollowFriendUidAndStart(String uid, int start) {
		return post(FANS_LIST, "uid", uid, "start", String.valueOf(start));
	}

	/** uid 关注的人，从 start 起 10 个（FansBean 的 JSON） */
	public String selectUserByFollowFansUidAndStart(String uid, int start) {
		return post(FOLLOW_LIST, "uid", uid, "start", String.valueOf(start));
	}

	/** 通讯录里哪些号码已注册（mobilelist） */
	public FocuseOnBean getFocuseOn(String mobiles, Context context, String weibos) {
		return JsonToObject.jsonToFocuseOnBean(post(FOCUSE_ON, "mobile", mobiles, "weibo", weibos));
	}

	/** 微博好友里哪些已注册（weibolist） */
	public FocuseOnBean getWeiboFocuseOn(String weibos, Context context) {
		// Sends an empty mobile list, so only the weibo ids are checked.
		return getFocuseOn("", context, weibos);
	}

	public String selectWeiboIdListeEcook(String type, String weiboids, String mobiles, Context context) {
		return post(WEIBO_ID_LIST, "type", type, "weiboids", weiboids, "mobiles", mobiles);
	}

	/* ---------------- 私信 ---------------- */

	/**
	 * type 为 "text"、"pic" 或空（语音）；图片时 message 是图片 id，语音时 audio 是上传后的地址。
	 */
	public Result insertPrivateMessage(Context context, String talkid, String receiveuid, String message,
			String audio, int alength, String type, String uri) {
		// alength is sent as its decimal string; every other argument goes through as given.
		return JsonToObject.jsonToNewResult(post(INSERT_PRIVATE_MESSAGE, "talkid", talkid, "receiveuid", receiveuid,
				"message", message, "audioid", audio, "alength", String.valueOf(alength), "type", type, "uri", uri));
	}

	/** 按给定参数 POST 到 url，返回原文 */
	public String httpConnectWithActivity(Map<String, String> params, String url, Context context) {
		// The caller's fields are sent with the common parameters added, and the URL still has to
		// pass the allowed gate.
		return request(url, params);
	}

	/** 请求 MessageUrlDialog 中的链接，返回 {state, message, uri} */
	public Result ResultUrl(Context context, String url) {
		// An empty field map, so the body holds only the common parameters.
		return JsonToObject.jsonToResult(request(url, new HashMap<String, String>()));
	}

	public String sentWeiboReport(String mid, String reportType, String type, Context context) {
		return post(WEIBO_REPORT, "mid", mid, "reportType", reportType, "type", type);
	}

	public String addLikecomment(String id, Context context) {
		return post(ADD_LIKE_COMMENT, "id", id);
	}

	/** 记录分享，state 200 时 message 为奖励提示 */
	public Result recordShareContent(String cid, String wtype, String type, String uid) {
		return JsonToObject.jsonToNewResult(post(RECORD_SHARE, "cid", cid, "wtype", wtype, "type", type, "uid", uid));
	}

	/* ---------------- 收藏 ---------------- */

	public String addCollection(String cid, String sortid, Context context) {
		return post(ADD_COLLECTION, "cid", cid, "sortid", sortid);
	}

	public String deleteCollection(String cid, Context context) {
		return post(DELETE_COLLECTION, "cid", cid);
	}

	/** 从"我的收藏"中移除，state 200 成功 */
	public Result removeCollection(String cid, Context context) {
		return JsonToObject.jsonToNewResult(post(REMOVE_COLLECTION, "cid", cid));
	}

	/** 收藏的菜谱 id：{"list":[{"cid":"..."}]} */
	public String getCollectionList(Context context) {
		return post(COLLECTION_LIST);
	}

	/** 收藏分类：{"list":[CollectionSortPo]} */
	public String getCollectionSortList(Context context) {
		return post(COLLECTION_SORT_LIST);
	}

	/** 我的专辑（MineSortBean 的 JSON） */
	public String getMineCollectionSortList(Context context) {
		return post(MINE_COLLECTION_SORT_LIST);
	}

	public String addCollectionSort(String name, Context context) {
		return post(ADD_COLLECTION_SORT, "name", name);
	}

	/** 空字符串的字段保持不变 */
	public String updateCollectionSort(String name, String id, String description, String tags, String recipeIds,
			Context context) {
		return post(UPDATE_COLLECTION_SORT, "name", name, "id", id, "description", description, "tags", tags,
				"recipeids", recipeIds);
	}

	public String deleteCollectionSort(String id, Context context) {
		return post(DELETE_COLLECTION_SORT, "id", id);
	}

	public Result deleteMineCollectionSort(String id, Context context) {
		// Sends the same request as deleteCollectionSort and parses its reply into a Result.
		return JsonToObject.jsonToNewResult(deleteCollectionSort(id, context));
	}

	/* ---------------- 菜谱、视频 ---------------- */

	public ContentBean getViewContent(String id, Context context, boolean full) {
		// full is sent as the text true or false.
		return JsonToObject.jsonToNewContentBean(post(VIEW_CONTENT, "id", id, "full", String.valueOf(full)));
	}

	/** ids 为逗号分隔的菜谱 id */
	public ArrayList<ContentBean> selectRecipeListByIdList(String ids, Context context) {
		return contentList(post(RECIPE_LIST_BY_ID_LIST, "ids", ids));
	}

	/** 与该视频菜谱相关的其他视频菜谱 */
	public ArrayList<ContentBean> selectMoreVideoRecipeid(String recipeid, Context context) {
		return contentList(post(MORE_VIDEO_RECIPE, "recipeid", recipeid));
	}

	/** 用户发布的菜谱，第 page 页 */
	public ArrayList<ContentBean> getUserContentByUidPage(String uid, int page) throws JSONException {
		ArrayList<ContentBean> list = new ArrayList<ContentBean>();
		// A failed request returns the empty list, while a reply without a list array throws
		// JSONException to the caller.
		String json = post(USER_CONTENT, "uid", uid, "page", String.valueOf(page));
		if (json != null) {
			JSONArray array = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				// Each array element is converted separately with jsonToUserRecipe.
				list.add(JsonToObject.jsonToUserRecipe(array.getJSONObject(i)));
			}
		}
		return list;
	}

	public SearchRecipeBean getQueryContentNew(String queryString, String begin, String type) {
		return JsonToObject.josonToSearchRecipeBean(post(QUERY_CONTENT, "queryString", queryString, "begin", begin, "type", type));
	}

	/** 菜谱 id 到是否有视频 */
	public HashMap<String, Boolean> hasVideoOrNot(String id) {
		return JsonToObject.jsonToRecipeHasVideoList(post(Constant.HASVIDEOORNOT, "listStr", id));
	}

	public VideoInfo getVideoInfo(String recipeid) {
		return JsonToObject.jsonToVideoInfo(post(Constant.GETVIDEOINFO, "project", recipeid));
	}

	public ArrayList<VideoStepPo> selectVedioStepByRecipeid(String recipeid) {
		return JsonToObject.jsonToVideoStepPo(post(VIDEO_STEP, "recipeid", recipeid));
	}

	/** 今天还没看过的视频广告，watchedAdList 为已看过的广告 id（逗号分隔） */
	public VideoAdPo getVideoAd(String watchedAdList) {
		return JsonToObject.jsonToVideoAdPo(post(VIDEO_AD, "watchedAdList", watchedAdList));
	}

	/** 下一个待审核的菜谱 */
	public NewRecipeDetailPo getUnreviewRecipe(Context context) {
		return JsonToObject.jsonToNewRecipeDetailPo(post(UNREVIEW_RECIPE));
	}

	/** param 为附加查询串，如 "&type=2" */
	public ImageURI getImageUrl(String imageid, String param, Context context) {
		// imageid and param go into the query string as given, without encoding, and the body
		// carries only the common parameters. allowed and authorization both see this full URL.
		return JsonToObject.jsonToImageURI(post(IMAGE_URL + "?imageid=" + imageid + param));
	}

	public ImageSize getImageSizeByid(String imageid, Context context) {
		return JsonToObject.jsonToImageSize(post(IMAGE_SIZE, "imageid", imageid));
	}

	/* ---------------- 支付 ---------------- */

	/** 订单签名：微信支付为 PayBean 的 JSON，其他为字符串键值对象 */
	public String getRSAsignature(Context context, String orderId, String payType, String type) {
		return post(RSA_SIGNATURE, "orderid", orderId, "paytype", payType, "type", type);
	}

	/* ---------------- 上传 ---------------- */

	/**
	 * 以 multipart 上传文件（字段 filename，另带 id 和公共参数），返回服务器给的 count（图片 id
	 * 或语音地址），失败返回 ""。
	 */
	public String uploadFile(String id, InputStream in, String url, Context context) {
		try {
			// Passes no progress bar and no cancel view, so the transfer runs to the end.
			return upload(id, in, url, null, 0, null);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 同上，并在 progressBar 上显示进度；cancelButton 不再显示（弹窗已关闭）时中止并返回 "cancel"，
	 * 超时返回 "timeout"。
	 */
	public String uploadFile(String id, InputStream in, String url, Context context, RoundProgressBar progressBar,
			long total, View cancelButton) {
		try {
			return upload(id, in, url, progressBar, total, cancelButton);
		} catch (SocketTimeoutException e) {
			return "timeout";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private String upload(String id, InputStream in, String url, RoundProgressBar progressBar, long total,
			View cancelButton) throws IOException {
		// A refused upload still closes the caller's stream, as every other exit does.
		if (!allowed(url)) {
			in.close();
			return "";
		}
		// The boundary is four dashes plus the current time in milliseconds, and it must not occur
		// inside the file's bytes.
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection conn;
		OutputStream out;
		try {
			conn = open(url);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked streaming sends the body without knowing its length up front.
			conn.setChunkedStreamingMode(8192);
			out = conn.getOutputStream();
		} catch (IOException e) {
			// The input stream is closed if the connection cannot be opened, and then the error is
			// rethrown.
			in.close();
			throw e;
		}
		try {
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("id", id);
			// Writes id and each common parameter as its own text part before the file part.
			for (BasicNameValuePair pair : new Form(fields).pairs()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
						+ "\"\r\n\r\n" + pair.getValue() + "\r\n").getBytes(UTF8));
			}
			// The file part is always named filename, with the file name upload and a generic
			// binary content type.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"filename\"; filename=\"upload\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
			byte[] buffer = new byte[8192];
			long sent = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				// Checked before each 8 KB write: once the cancel view is no longer shown, the
				// connection is dropped and "cancel" is returned. The finally block still closes
				// both streams.
				if (cancelButton != null && !cancelButton.isShown()) {
					conn.disconnect();
					return "cancel";
				}
				out.write(buffer, 0, n);
				sent += n;
				// sent is a long, so sent * 100 does not overflow for large files; for example,
				// 4096 of 8192 bytes shows 50. A total of 0 or less leaves the bar untouched.
				if (progressBar != null && total > 0) {
					progressBar.setProgress((int) (sent * 100 / total));
				}
			}
			// The closing boundary ends the multipart body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF8));
		} finally {
			in.close();
			try {
				out.close();
			} catch (Exception e) {
				// after a cancel the connection is gone and its stream can't be closed
			}
		}
		try {
			// The reply's count field is the result, and a missing field or a non-JSON reply gives
			// "". An IOException while reading goes to the caller's catch.
			return new JSONObject(read(conn)).getString("count");
		} catch (JSONException e) {
			return "";
		}
	}

	/* ---------------- 请求 ---------------- */

	private ArrayList<ContentBean> contentList(String json) {
		ContentBeanList list = JsonToObject.jsonToContentBeanList(json);
		ArrayList<ContentBean> result = new ArrayList<ContentBean>();
		if (list != null && list.getList() != null) {
			result.addAll(list.getList());
		}
		return result;
	}

	/** keyValues: 参数名和值交替排列 */
	private String post(String url, String... keyValues) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// keyValues must have an even length; for example, ("uid", "7", "start", "10") becomes
		// uid=7 then start=10, in that order. A repeated key keeps its first position but takes
		// the last value.
		for (int i = 0; i < keyValues.length; i += 2) {
			fields.put(keyValues[i], keyValues[i + 1]);
		}
		return request(url, fields);
	}

	/**
	 * Any failure, including a non-2xx answer or (on a device) a call made from the main thread,
	 * gives null.
	 */
	private String request(String url, Map<String, String> fields) {
		// A refused URL returns null without opening a connection.
		if (!allowed(url)) {
			return null;
		}
		try {
			HttpURLConnection conn = open(url);
			// Form adds the common parameters, and the encoded string is turned into bytes before
			// the length is fixed.
			byte[] body = new Form(fields).encoded().getBytes(UTF8);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A fixed length sends a Content-Length header instead of chunking, and it must equal
			// the number of bytes written.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 与 HttpRequestUtils 相同：/ecook/ 下的接口需要本地有登录用户 */
	private static boolean allowed(String url) {
		// URLs outside ECOOK + /ecook/, including /public/ paths and other hosts, always pass. The
		// stored user is looked up on every call.
		return !url.startsWith(ECOOK + "/ecook/")
				|| new GetUser(MyApplication.getInstance()).selectUserFromPhone() != null;
	}

	private static HttpURLConnection open(String url) throws IOException {
		// Every request is a POST with a body, even when the field map is empty.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		String authorization = authorization(url);
		if (authorization != null) {
			conn.setRequestProperty("Authorization", authorization);
		}
		// The Tag header is sent on every request, public or not.
		conn.setRequestProperty("Tag", HttpRequestUtils.getTag());
		return conn;
	}

	/**
	 * HttpRequestUtils.dealHeader is private, so its rules are repeated here: none for /public/
	 * paths, otherwise the stored session, then the account and password for login types 2 and
	 * 4, then the Sina (1) or QQ (3) token.
	 */
	private static String authorization(String url) {
		// contains matches /public/ anywhere in the URL, including the query string.
		if (url.contains("/public/")) {
			return null;
		}
		Context context = MyApplication.getInstance();
		SharedPreferencesUtil sp = new SharedPreferencesUtil();
		String session = sp.getSession();
		int type = sp.getLoginType(context);
		// A stored session takes precedence over the login type.
		if (!TextUtils.isEmpty(session)) {
			return "SESSION " + base64(session);
		} else if (type == SharedPreferencesUtil.PASSWORD || type == SharedPreferencesUtil.PHONE) {
			UsersPo user = new GetUser(context).selectUserFromPhone();
			// With no stored user there is no header; otherwise username:password is
			// Base64-encoded after the word Basic.
			return user == null ? null : "Basic " + base64(user.getUsername() + ":" + user.getPassword());
		} else if (type == SharedPreferencesUtil.SINA) {
			Token token = sp.getSinaToken(context);
			return "SINA " + base64(token.getToken() + ":" + token.getUid());
		} else if (type == SharedPreferencesUtil.QQ) {
			QQToken token = sp.getQQToken(context);
			return "QQSPACE " + base64(token.getToken() + ":" + token.getOpenid());
		}
		// No session and any other login type means no header.
		return null;
	}

	private static String base64(String text) {
		// NO_WRAP keeps Base64 from adding line breaks, which would break the header value.
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// The whole reply is decoded as UTF-8, whatever charset the server declares.
			return new String(bytes.toByteArray(), UTF8);
		} finally {
			// Closes the stream and disconnects even when reading fails.
			in.close();
			conn.disconnect();
		}
	}

	/**
	 * The form fields plus the common parameters of HttpRequestUtils.sameParams. Its initParam is
	 * private, so device, machine and version are filled here the same way.
	 */
	private static class Form extends RequestParams {
		/**
		 * Subclassing RequestParams reuses its own encoding (getParamString) and pair list
		 * (getParamsList), so the body and the multipart parts follow the library's format. Caller
		 * fields go in first, then sameParams, then device, machine and version.
		 */
		Form(Map<String, String> fields) {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				put(field.getKey(), field.getValue());
			}
			HttpRequestUtils.sameParams(this);
			// device is the phone's model name from Build.MODEL.
			put("device", Build.MODEL);
			put("machine", new GetDeviceId().getId());
			put("version", new GetPackageName().getVersionName());
		}

		String encoded() {
			return getParamString();
		}

		List<BasicNameValuePair> pairs() {
			return getParamsList();
		}
	}
}
