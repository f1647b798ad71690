/*
 * Shows a full-screen popup at the top of the activity's content view, closed by one control in
 * its layout. Display is posted to the content view, so it happens later on the UI thread.
 * Inflation runs inside the posted runnable before the PopupWindow is created around popLayout.
 * The window is private and replaced on every show.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.calsatec.R;

/***
 * 发布聊一聊时  弹出的pop window 
 *
 */
public class PublishTalkPopWin {

    private Activity mActivity;

    private View popLayout;
    private PopupWindow popupWindow;

    public PublishTalkPopWin(Activity mActivity) {
        this.mActivity = mActivity;
    }

    //页面中显示window
    public void showPopupWindow() {
        mActivity.findViewById(R.id.content).post(new Runnable() {
            public void run() {
                // Must precede the constructor, which wraps the popLayout assigned here.
                initPopupWindow();
                popupWindow = new PopupWindow(popLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                popupWindow.setFocusable(true);
                ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
                popupWindow.setBackgroundDrawable(cd);
                // TOP with zero offsets; the window is match-parent, so gravity mainly sets the
                // origin.
                popupWindow.showAtLocation((View) mActivity.findViewById(R.id.content), Gravity.TOP, 0, 0);

                // Returning false leaves each touch to the popup's default handling.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Only replaces popLayout; the view is shown only when showPopupWindow then wraps it in a new
     * PopupWindow.
     */
    public void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        popLayout = inflater.inflate(R.layout.popwindow_publish_talk, null);

        popLayout.findViewById(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whatever window popupWindow holds when tapped, which is the one built
                // right after this inflation.
                popupWindow.dismiss();
            }
        });
    }
}
