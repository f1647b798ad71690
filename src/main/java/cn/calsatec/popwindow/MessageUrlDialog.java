/*
 * Asks the user, through a yes/no alert, whether to follow a URL and then routes it. URLs that
 * start with Api.ECOOK, and whose characters at index 20–25 are not "public", are fetched in the
 * background by UrlTask. URLs starting with "ecook" are opened as ACTION_VIEW intents, and
 * anything else opens in WebViewDetail. UrlTask shows a progress dialog and calls Api.ResultUrl.
 * If the result carries a URI, it opens another confirmation dialog, so prompts can chain.
 * Otherwise the result's message text is passed to messageHandler. The progress dialog field is
 * the only state these steps share.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import cn.calsatec.bean.Result;
import cn.calsatec.http.Api;
import cn.calsatec.ui.WebViewDetail;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.ShowToast;
import cn.calsatec.view.CustomProgressDialog;

public class MessageUrlDialog {

    private Activity activity;
    private ShowToast st;
    /**
     * At most one progress dialog is tracked; showProgress cancels any previous one before
     * replacing it.
     */
    private CustomProgressDialog cpreDialog = null;
    private MessageHandler messageHandler = null;

    public MessageUrlDialog(Activity activity) {
        this.activity = activity;
        st = new ShowToast(activity);
        messageHandler = new MessageHandler(st);
    }

    protected void showProgress(Context context) {
        if (cpreDialog != null) {
            cpreDialog.cancel();
        }

        cpreDialog = new CustomProgressDialog(context);
        cpreDialog.show();
    }

    protected void dismissProgress() {
        if (cpreDialog != null) {
            if (cpreDialog.isShowing()) {
                cpreDialog.dismiss();
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, while doInBackground runs the network
     * call off it; params[0] is the URL.
     */
    private class UrlTask extends AsyncTask<String, Integer, Result> {
        @Override
        protected void onPreExecute() {
            showProgress(activity);
        }

        @Override
        protected Result doInBackground(String... params) {
            Result result = null;
            try {
                Api api = new Api();
                // Any exception leaves result null, and onPostExecute then shows a network error.
                result = api.ResultUrl(activity, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Result result) {
            dismissProgress();
            // A non-empty URI in the result opens another confirm dialog for it; a missing or
            // empty URI shows the result's message instead.
            if (result != null) {
                Message msg = new Message();
                try {
                    // Repeating the dismiss is harmless, because dismissProgress only acts while
                    // the dialog is showing.
                    dismissProgress();
                    if (result.getUri() != null && result.getUri().length() > 0) {
                        dialog(result.getUri(), result.getMessage());
                    } else {
                        msg.obj = result.getMessage();
                        messageHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.obj = "网络异常，请稍后重试";
                    messageHandler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.obj = "网络异常，请稍后重试";
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The URL must be non-null; choosing "否" only closes the alert.
     */
    public void dialog(final String url, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // substring(20, 26) compares six characters against "public", so such URLs need at
                // least 26 characters. ECOOK URLs with "public" there fall through to the later
                // branches.
                if (url.startsWith(Api.ECOOK) && !url.substring(20, 26).equals("public")) {
                    new UrlTask().execute(url);
                } else if (url.startsWith("ecook")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } else {
                    // Every other URL goes to the in-app WebViewDetail, passed as "shopurl"
                    // together with an empty "shoptitle".
                    Intent intent = new Intent(activity, WebViewDetail.class);
                    intent.putExtra("shopurl", url);
                    intent.putExtra("shoptitle", "");
                    activity.startActivity(intent);
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
