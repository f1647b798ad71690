/*
 * Shows a bottom-anchored popup with a comment box and a send button, and posts the trimmed text
 * with the public talkId, reviewedUid and replyId fields to the comment endpoint. showPopWindow
 * must run first, because it inflates the views and creates the PopupWindow that publishComment
 * and done() use. A send click disables the button until done() clears the text, hides the
 * keyboard and dismisses the popup, and done() runs after both success and failure. When a
 * response has state "200", the parsed comment goes to the registered OnFinishPublishListener, if
 * there is one.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.CommentPo;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Method;
import java.util.Map;

public class TalkPublishPopWin {

    private Activity mActivity;

    public LinearLayout rlPublish;
    public EditText etPublish;
    private TextView btnPublish;

    private View popLayout;
    public PopupWindow popupWindow;

    private OnFinishPublishListener onFinishPublishListener;

    /**
     * These are read when send is clicked, so callers set them before the user taps send; they go
     * into the request as id, targetuserid and replyid.
     */
    public String talkId;
    public String reviewedUid;
    public String replyId;
    public String reviewedUName;

    public TalkPublishPopWin(Activity activity) {
        this.mActivity = activity;
    }

    public void showPopWindow(View view) {
        // Each call inflates a fresh layout and builds a new PopupWindow, replacing the references
        // kept from any earlier call.
        initPopWin();
        popupWindow = new PopupWindow(popLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup is focusable so the EditText inside it can take focus and keyboard input.
        popupWindow.setFocusable(true);
        // TRANSPARENT is 0, so 0 - 0x50000000 wraps to 0xB0000000, which is black with alpha 0xB0:
        // a dim, partly see-through background.
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT - 0x50000000);
        popupWindow.setBackgroundDrawable(cd);
        // With ADJUST_RESIZE the popup is pushed above the soft keyboard rather than being covered
        // by it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initPopWin() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popLayout = inflater.inflate(R.layout.view_write_and_send_comment, null);
        rlPublish = findView(popLayout, R.id.ll_talk_comment_publish);
        etPublish = findView(popLayout, R.id.et_comment);
        btnPublish = findView(popLayout, R.id.tv_send_comment);
        // On a long press, setShowSoftInputOnFocus(false) is called by reflection so that focusing
        // the field later does not raise the soft keyboard; any failure only prints the stack
        // trace. Returning false leaves the long click unconsumed, so default handling still runs.
        etPublish.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                try {
                    Method setSoftInputShownOnFocus = EditText.class.getMethod(
                            "setShowSoftInputOnFocus", boolean.class);
                    setSoftInputShownOnFocus.setAccessible(true);
                    setSoftInputShownOnFocus.invoke(v, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        btnPublish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button is disabled so repeated taps don't send duplicate requests while one
                // is pending; done() or the empty-text branch turns it back on.
                btnPublish.setClickable(false);
                publishComment(talkId, reviewedUid, replyId);
            }
        });
    }

    /**
     * The cast is unchecked, so the caller's target type must match the view's real class, or a
     * ClassCastException follows at the assignment.
     */
    private <T extends View> T findView(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }

    public void setOnFinishPublishListener(OnFinishPublishListener listener) {
        this.onFinishPublishListener = listener;
    }

    private void publishComment(String id, String userid, String commentId) {
        String text = etPublish.getText().toString().trim();
        // Empty or whitespace-only input sends nothing: the popup closes and a toast is shown.
        if (TextUtils.isEmpty(text)) {
            done();
            ToastUtil.show("评论内容不能为空！");
            btnPublish.setClickable(true);
            popupWindow.dismiss();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("targetuserid", userid);
        params.put("text", text);
        params.put("replyid", commentId);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map jsonMap = JsonTool.parseJson2Map(content);
                // The listener fires only when the map is non-empty, state reads "200" and obj
                // converts to a non-null CommentPo; in every other case the popup still closes
                // through done().
                if (jsonMap != null && jsonMap.size() > 0 &&
                        TextUtils.equals(jsonMap.get("state").toString(), "200")) {
                    CommentPo commentPo = JsonTool.jsonToCommentPo(
                            jsonMap.get("obj").toString());
                    if (commentPo != null && onFinishPublishListener != null) {
                        onFinishPublishListener.onPublishClick(commentPo);
                    }
                }
                done();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                done();
            }
        };

        HttpRequestUtils.post(Constant.PUBLISH_COMMENT, params, handler);
    }

    private void done() {
        btnPublish.setClickable(true);
        etPublish.setText("");
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The EditText's window token is used so that the keyboard opened for this popup is the
        // one hidden.
        manager.hideSoftInputFromWindow(etPublish.getWindowToken(), 0);
        rlPublish.setVisibility(View.GONE);
        popupWindow.dismiss();
    }

    public interface OnFinishPublishListener {
        void onPublishClick(CommentPo commentPo);
    }

}
