/*
 * Thin wrapper whose post forwards url, params and handler to HttpRequestUtils.post; the handler
 * receives the response asynchronously.
 */
package cn.calsatec.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cn.calsatec.http.HttpRequestUtils;

/**
 * 上传文件：params 里放文件（如 params.put("filename", file)），以 multipart 表单提交，
 * 带公共参数和登录凭证。服务器返回 {"count":"<图片id>"}。
 */
public class UploadTool {

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpRequestUtils.post(url, params, handler);
    }
}
