/*
 * Shows an input bar anchored at the bottom of the screen for posting a comment on an online
 * teaching item. The caller sets the public teachId before send is tapped. publishComment posts
 * the id and trimmed text to Constant.INSERT_ONLINE_TEACH_COMMENT and disables the button until a
 * response arrives. On either success or failure, done() re-enables the button, clears the input,
 * hides the keyboard and rlPublish, and then dismisses the popup. Only a response whose "state" is
 * "200" also notifies OnFinishPublishListener, which must be set because it is called without a
 * null check.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.ecook.json.JSONException;
import cn.ecook.json.JSONObject;
import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Method;

public class OnlineTeachMessagePopWin {

    private Activity mActivity;
    private View popLayout;
    public PopupWindow popupWindow;
    public EditText etPublish;
    private Button btnPublish;
    public RelativeLayout rlPublish;
    private OnFinishPublishListener onFinishPublishListener;
    /**
     * Read when send is tapped, not when shown, so it may be assigned any time before the tap; it
     * is sent as the "id" parameter.
     */
    public String teachId;
    public String replyId;
    public String reviewedUid;
    public String reviewedUName;

    public OnlineTeachMessagePopWin(Activity activity) {
        this.mActivity = activity;
    }

    public void showPopWindow(View view) {
        initPopWin();
        // Height wraps the input bar instead of filling the screen; with ADJUST_RESIZE, the bar
        // can move up when the soft keyboard opens.
        popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initPopWin() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popLayout = inflater.inflate(R.layout.view_talk_publish_pop_win, null);
        rlPublish = $(popLayout, R.id.rl_talk_topic_publish);
        etPublish = $(popLayout, R.id.et_talk_topic_publish);
        btnPublish = $(popLayout, R.id.btn_talk_topic_publish);
        btnPublish.setText("发送");
        etPublish.setHint("快来和主播互动吧");
        // A long press uses reflection to call setShowSoftInputOnFocus(false), so later focus on
        // this field no longer raises the keyboard. Any reflection failure is only printed.
        etPublish.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(v, new Object[]{false});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the default long-click handling, such as text selection,
                // still run.
                return false;
            }
        });
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishComment(teachId);
            }
        });
    }

    /**
     * The cast is unchecked, so a wrong view type only fails with ClassCastException at the
     * assignment that receives it.
     */
    private <T extends View> T $(View v, int id) {
        return (T) v.findViewById(id);
    }

    public void setOnFinishPublishListener(OnFinishPublishListener onFinishPublishListener) {
        this.onFinishPublishListener = onFinishPublishListener;
    }

    private void publishComment(String teachId) {
        String comment = etPublish.getText().toString().trim();
        // Empty or whitespace-only input sends nothing and leaves the popup open with the button
        // enabled.
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("id", teachId);
        params.put("comment", comment);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException when "state" is missing; it is caught, so
                    // that response counts as not successful.
                    if (jsonObject.getString("state").equals("200")) {
                        etPublish.setText("");
                        onFinishPublishListener.onPublishClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parsing whether or not the state was "200", so the popup closes on
                // every response.
                done();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                done();
            }
        };
        // Disabled before posting so repeated taps cannot send duplicate comments while the
        // request is pending.
        btnPublish.setClickable(false);
        HttpRequestUtils.post(Constant.INSERT_ONLINE_TEACH_COMMENT, params, handler);
    }

    private void done() {
        btnPublish.setClickable(true);
        // The input is cleared on both the success and failure paths.
        etPublish.setText("");
        InputMethodManager im = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(etPublish.getWindowToken(), 0);
        // rlPublish stays hidden only in this inflated layout, because the next showPopWindow
        // inflates a fresh one.
        rlPublish.setVisibility(View.GONE);
        popupWindow.dismiss();
    }


    public interface OnFinishPublishListener {
        void onPublishClick();
    }
}
