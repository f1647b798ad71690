/*
 * Full-screen bottom action sheet for a talk or a comment, offering report, delete, copy and
 * cancel. The caller sets talkId, commentId and optionally copyText, then calls showPopWindow.
 * That call inflates a fresh layout and PopupWindow each time and shows only the rows its flags
 * allow. type chooses the target: DEL_COMMENT reports commentId and deletes with both ids, while
 * DEL_TALK reports and deletes talkId. Report hands off to ReportView's category popup. Delete
 * posts to the server and calls the listener only when the reply's state is "200".
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class TalkDeletePopWin {
    public PopupWindow popupWindow;

    private Activity mActivity;
    private View popLayout;
    private Button btnCopy;
    private View lineCopy;

    /**
     * Called for both comment and talk deletes, and only after a reply whose state is "200".
     */
    private OnDeleteCommentListener onDeleteCommentListener;
    private String copyText = null;
    public static final int DEL_COMMENT = 0;
    public static final int DEL_TALK = 1;
    /**
     * Read when a button is clicked, not when the popup is built, so the values set at tap time
     * are the ones used.
     */
    public String talkId = "";
    public String commentId = "";

    public TalkDeletePopWin(Activity activity) {
        mActivity = activity;
    }

    public void setOnDeleteCommentListener(OnDeleteCommentListener onDeleteCommentListener) {
        this.onDeleteCommentListener = onDeleteCommentListener;
    }

    /**
     * Takes full effect only before showPopWindow, since initPopWin decides the copy row's
     * visibility from copyText. After showing, a null hides the existing row, but a non-null value
     * does not reveal it.
     */
    public void setCopyText(String copyText) {
        this.copyText = copyText;
        if (copyText == null) {
            if (lineCopy != null && btnCopy != null) {
                lineCopy.setVisibility(View.GONE);
                btnCopy.setVisibility(View.GONE);
            }
        }
    }

    public void showPopWindow(View anchor, boolean hasReport, boolean hasDelete, int type) {
        // The anchor's id is kept for ReportView, which looks the view up again in the activity by
        // that id to anchor its own popup.
        initPopWin(hasReport, hasDelete, type, anchor.getId());
        popupWindow = new PopupWindow(popLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0000000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.bottom_pop_win_anim_style);
        popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);

        // Returning false lets every touch reach the popup's normal handling; nothing is
        // intercepted.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void initPopWin(boolean hasReport, boolean hasDelete, final int type, final int viewId) {
        LayoutInflater Inflater = (LayoutInflater)
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popLayout = Inflater.inflate(R.layout.view_delete_pop_win, null);

        // The window fills the screen, so this blank region stands in for an outside tap and
        // dismisses the popup.
        popLayout.findViewById(R.id.ll_blank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        View lineReport = popLayout.findViewById(R.id.i_line_pop_report);
        View lineDelete = popLayout.findViewById(R.id.i_line_pop_del);
        lineCopy = popLayout.findViewById(R.id.i_line_pop_copy);

        Button btnReport = (Button) popLayout.findViewById(R.id.btn_report);
        Button btnDelete = (Button) popLayout.findViewById(R.id.btn_delete);
        btnCopy = (Button) popLayout.findViewById(R.id.btn_copy);

        btnReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportView report;
                // Any other type returns before dismissing, which leaves this popup open and shows
                // no report window.
                switch (type) {
                    case DEL_COMMENT:
                        report = new ReportView(mActivity, commentId, viewId, "comment");
                        break;
                    case DEL_TALK:
                        report = new ReportView(mActivity, talkId, viewId, "talk");
                        break;
                    default:
                        return;
                }
                // Goes straight to the category popup, skipping ReportView's single-button first
                // step.
                report.showReporDetailtWindow();
                popupWindow.dismiss();
            }
        });
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any other type, the tap does nothing and the popup stays open.
                if (type == DEL_COMMENT) {
                    deleteComment(talkId, commentId);
                } else if (type == DEL_TALK) {
                    deleteTalk(talkId);
                }
            }
        });
        // The copy row is hidden by default and shown only when copyText is non-null.
        lineCopy.setVisibility(View.GONE);
        btnCopy.setVisibility(View.GONE);
        if (!hasReport) {
            lineReport.setVisibility(View.GONE);
            btnReport.setVisibility(View.GONE);
        }
        // The click handler reads the copyText field, so the text copied is the field's value at
        // tap time.
        if (copyText != null) {
            lineCopy.setVisibility(View.VISIBLE);
            btnCopy.setVisibility(View.VISIBLE);
            btnCopy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", copyText));
                    ToastUtil.show("复制成功");
                    popupWindow.dismiss();
                }
            });
        }
        if (!hasDelete) {
            lineDelete.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }
        popLayout.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Sends both ids. The popup is dismissed right after post is called, without waiting for the
     * reply.
     */
    private void deleteComment(String talkId, String commentId) {
        RequestParams params = new RequestParams();
        params.put("talkid", talkId);
        params.put("commentid", commentId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, String> stringMap = JsonTool.jsonStr2Map(content);
                // A reply that parses to null or to an empty map, or that has any state other than
                // "200", ends here without a callback or message.
                if (stringMap != null && stringMap.size() > 0) {
                    String state = stringMap.get("state");
                    if (TextUtils.equals(state, "200")) {
                        if (onDeleteCommentListener != null) {
                            onDeleteCommentListener.onDeleteClick();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };
        HttpRequestUtils.post(Constant.DELETE_COMMENT, params, handler);
        popupWindow.dismiss();
    }


    /**
     * Same flow as deleteComment, but with only talkid and the talk endpoint.
     */
    private void deleteTalk(String talkId) {
        RequestParams params = new RequestParams();
        params.put("talkid", talkId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, String> stringMap = JsonTool.jsonStr2Map(content);
                if (stringMap != null && stringMap.size() > 0) {
                    String state = stringMap.get("state");
                    if (TextUtils.equals(state, "200")) {
                        if (onDeleteCommentListener != null) {
                            onDeleteCommentListener.onDeleteClick();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };
        HttpRequestUtils.post(Constant.DELETE_TALK, params, handler);
        popupWindow.dismiss();
    }


    public interface OnDeleteCommentListener {
        void onDeleteClick();
    }
}
