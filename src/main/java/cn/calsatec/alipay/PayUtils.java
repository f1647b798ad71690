/*
 * Starts a payment for an order and reports the outcome as an app broadcast. pay sends the
 * online-teach buy types to a signing servlet through HttpRequestUtils and all other buy types to
 * Api on an AsyncTask. createCrashOrder and createPackageId first create an order by GET and, on
 * state "200", call pay with the returned id. On both routes a "weixinpay" reply is read as a
 * PayBean, and status "200" hands its data to payByWeixin. Other pay types are parsed into a
 * key-sorted map and joined into an order string. Failures show a toast and call
 * sendBroadcast(false), which reads the buyType field last set by any entry method.
 */
package cn.calsatec.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.calsatec.bean.PayBean;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.popwindow.PayPopWin;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.PayResult;
import cn.calsatec.util.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {

    private static String TAG = "PayUtils";
    private PayPopWin popWin;
    /**
     * Set once in the constructor and used as the context for the Api call, toasts, the network
     * check and every broadcast.
     */
    private final Activity mActivity;
    /**
     * Produces the signed payment reply for the mall route and is called only from
     * getMallPayInfo's background thread.
     */
    private Api api = new Api();

    /**
     * Message codes handled by the Handler built in pay: PAY_SURE_FLAG carries a raw pay result
     * string and PAY_CHECK_FLAG a text shown to the user.
     */
    private static final int PAY_SURE_FLAG = 1;
    private static final int PAY_CHECK_FLAG = 2;
    public static final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
    /**
     * Written by pay, createCrashOrder and createPackageId and read by sendBroadcast, so a
     * broadcast carries the buy type of the latest call on this instance; starts empty.
     */
    private String buyType = "";

    /**
     * Joins each entry's toString() with '&' in list order, then cuts the trailing '&'; with
     * key=value entries, [a=1, b=2] gives "a=1&b=2&" and then "a=1&b=2". The list must be
     * non-empty, since an empty one makes substring(0, -1) throw.
     */
    private static String getOrderInfo(List<Map.Entry<String, String>> infos) {
        String str = "";
        for (int i = 0; i < infos.size(); i++) {
            str = str + infos.get(i).toString() + "&";
        }
        return str.substring(0, str.length() - 1);
    }

    /**
     * Copies the entries into a new list and sorts it by key with String.compareTo, leaving the
     * map untouched; keys sign, app_id, biz come out as app_id, biz, sign.
     */
    private static List<Map.Entry<String, String>> mapSort(Map<String, String> map) {
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                map.entrySet());
        //排序方法
        Collections.sort(infoIds,
                new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(Map.Entry<String, String> o1,
                                       Map.Entry<String, String> o2) {
                        return (o1.getKey().toString().compareTo(
                                o2.getKey()));
                    }
                });
        return infoIds;
    }

    /**
     * Any Gson exception, such as malformed JSON or a root that is not an object, is swallowed and
     * gives null, which both callers treat as a failed payment.
     */
    private static Map<String, String> jsonStr2Map(String sign) {
        Gson g = new GsonBuilder().create();
        Map map;
        try {
            map = g.fromJson(sign, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            map = null;
        }
        return map;
    }

    public PayUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * Mall route: orderId, payType and type go unchanged to Api.getRSAsignature on a worker
     * thread, and the reply is handled on the UI thread in onPostExecute.
     */
    public void getMallPayInfo(final String orderId, final Handler mHandler, final String payType, final String type) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                return api.getRSAsignature(mActivity, orderId, payType, type);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null PayBean or any status other than "200" falls through to the failure toast
                // and broadcast.
                if (payType.equals("weixinpay")) {
                    PayBean payBean = JsonToObject.jsonToPayBean(result);
                    if (payBean != null) {
                        if (payBean.getStatus().equals("200")) {
                            // 微信支付
                            payByWeixin(payBean.getData());
                            return;
                        }
                    }
                    cn.calsatec.util.ToastUtil.show("支付失败，请稍后重试！");
                    sendBroadcast(false);
                } else {
                    // Other pay types expect a flat JSON object of strings; sorting by key gives
                    // the joined order string a fixed field order.
                    final Map<String, String> value = jsonStr2Map(result);
                    if (value == null) {
                        Toast.makeText(mActivity, "支付失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        sendBroadcast(false);
                        return;
                    }
                    final List<Map.Entry<String, String>> infos = mapSort(value);
                    final String orderInfo = getOrderInfo(infos);
                    if (TextUtils.isEmpty(orderInfo)) {
                        Toast.makeText(mActivity, "支付失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        sendBroadcast(false);
                        return;
                    }
                }
            }
        }.execute();
    }

    /**
     * Online-teach route: posts id, paytype and type as form fields and reads the reply the same
     * way as getMallPayInfo, but in the HTTP callbacks; a transport failure gets its own toast and
     * a failure broadcast.
     */
    public void getOnlineTeachPayInfo(String orderId, final Handler mHandler, final String paytype, String type) {
        RequestParams params = new RequestParams();
        params.put("id", orderId);
        params.put("paytype", paytype);
        params.put("type", type);
        HttpRequestUtils.post("https://pay.example/onlineTeachSignServlet", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("OnStart()-sendPayInfo", "onStart");
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                String signature = content;
                if (paytype.equals("weixinpay")) {
                    PayBean payBean = JsonToObject.jsonToPayBean(content);
                    if (payBean != null) {
                        if (payBean.getStatus().equals("200")) {
                            // 微信支付
                            payByWeixin(payBean.getData());
                            return;
                        }
                    }
                    cn.calsatec.util.ToastUtil.show("支付失败，请稍后重试！");
                    sendBroadcast(false);
                } else {
                    final Map<String, String> value = jsonStr2Map(signature);
                    if (value == null) {
                        cn.calsatec.util.ToastUtil.show("支付失败，请稍后重试！");
                        sendBroadcast(false);
                        return;
                    }
                    final List<Map.Entry<String, String>> infos = mapSort(value);
                    final String orderInfo = getOrderInfo(infos);
                    if (TextUtils.isEmpty(orderInfo)) {
                        cn.calsatec.util.ToastUtil.show("支付失败，请稍后重试！");
                        sendBroadcast(false);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                cn.calsatec.util.ToastUtil.show("暂时不能支付，请重试~");
                sendBroadcast(false);
            }
        });
    }

    /**
     * Stores buyType before any request so every later broadcast is tagged with it. "online_teach"
     * and "online_teach_package" go to getOnlineTeachPayInfo and every other value goes to
     * getMallPayInfo.
     */
    public void pay(String orderId, String paytype, String buyType) {
        this.buyType = buyType;
        final boolean isOnlineTeach = buyType.equals("online_teach") || buyType.equals("online_teach_package");
        // Handler() without a Looper binds to the calling thread's Looper, so pay needs a thread
        // that has one, such as the UI thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PAY_SURE_FLAG:
                        // msg.obj must be the raw result String. "9000" broadcasts success and
                        // returns early; "8000" only toasts that confirmation is pending and then
                        // still reaches the failure broadcast below.
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultInfo = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultInfo, "9000")) {
                            sendBroadcast(true);
                            return;
                        } else {
                            if (TextUtils.equals(resultInfo, "8000")) {
                                cn.calsatec.util.ToastUtil.show("支付结果确认中");
                            } else {
                                cn.calsatec.util.ToastUtil.show("支付失败");
                                if (!isOnlineTeach) {
                                    Log.e("xie", "支付失败1");
                                }
                            }
                        }
                        break;
                    case PAY_CHECK_FLAG:
                        cn.calsatec.util.ToastUtil.show("检查结果为: " + msg.obj);
                        break;
                    default:
                        break;
                }
                // Reached by every case except the "9000" return, including PAY_CHECK_FLAG and
                // unknown codes.
                sendBroadcast(false);
            }
        };

        if (isOnlineTeach) {
            getOnlineTeachPayInfo(orderId, mHandler, paytype, buyType);
        } else {
            getMallPayInfo(orderId, mHandler, paytype, buyType);
        }
    }

    /**
     * On state "200" the int field data becomes the order id passed to pay. Other states only
     * toast, a malformed reply is only printed, and transport failures only toast, so none of
     * these sends a broadcast.
     */
    public void createCrashOrder(String id, final String paytype, String buyType) {
        this.buyType = buyType;
        RequestParams params = new RequestParams();
        params.put("id", id);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsobj = new JSONObject(content);
                    if (jsobj.getString("state").equals("200")) {
                        // getInt throws JSONException when data is missing or not numeric, which
                        // lands in the catch; data 1024 becomes order id "1024".
                        String orderId = String.valueOf(jsobj.getInt("data"));
                        pay(orderId, paytype, buyType);
                    } else {
                        cn.calsatec.util.ToastUtil.show("订单异常");
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // With a network available the toast asks the user to retry; otherwise it reports
                // a network error.
                if (new NetTool().networkAvaliable(mActivity)) {
                    cn.calsatec.util.ToastUtil.show("数据更新失败，请重试！");
                } else {
                    cn.calsatec.util.ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.get(Constant.CREATE_ONLINE_TEACH_CASH_ORDER,
                params, handler);
    }

    /**
     * Sends type=packageId and adds teachid only when id is not null; on state "200" the string
     * field packageid becomes the order id for pay.
     */
    public void createPackageId(String id, String packageId, final String paytype, String buyType) {
        this.buyType = buyType;
        RequestParams params = new RequestParams();
        params.put("type", packageId);
        if (id != null) {
            params.put("teachid", id);
        }
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsobj = new JSONObject(content);
                    // Any other state falls through silently, with no toast and no broadcast.
                    if (jsobj.getString("state").equals("200")) {
                        String orderId = jsobj.getString("packageid");
                        pay(orderId, paytype, buyType);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (new NetTool().networkAvaliable(mActivity)) {
                    cn.calsatec.util.ToastUtil.show("数据更新失败，请重试！");
                } else {
                    cn.calsatec.util.ToastUtil.show("网络异常");
                }
            }

        };
        HttpRequestUtils.get(Constant.BUY_ONLINE_TEACH_PACKAGE,
                params, handler);
    }

    private void payByWeixin(PayBean.PayPro payData) {
    }

    /**
     * Sends action "cn.ecook.pay" through the activity, with code 0 for success or -1 for failure
     * plus the current buyType; a failed online_teach payment sends code -1 and buyType
     * "online_teach".
     */
    private void sendBroadcast(boolean isSuccess) {
        Intent intent = new Intent();
        if (isSuccess) {
            intent.putExtra("code", 0);
        } else {
            intent.putExtra("code", -1);
        }
        intent.putExtra("buyType", buyType);
        intent.setAction("cn.ecook.pay");
        mActivity.sendBroadcast(intent);
    }
}
