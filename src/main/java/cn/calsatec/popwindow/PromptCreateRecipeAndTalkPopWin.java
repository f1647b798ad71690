/*
 * Shows a full-screen prompt popup at the bottom of the activity's content view, closed by one
 * control in its layout. The work is posted to the content view so it runs later on the UI thread,
 * after the current message. initPopWin must run before the PopupWindow is built because it
 * assigns popLayout. A new window is created on every call.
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
 * 发布菜谱、发布聊一聊界面的提示 pop window
 *
 */
public class PromptCreateRecipeAndTalkPopWin {

    private Activity mActivity;
    private View popLayout;
    /**
     * Public and replaced on every show; it stays null until the posted runnable has run.
     */
    public PopupWindow popupWindow;

    public PromptCreateRecipeAndTalkPopWin(Activity activity) {
        this.mActivity = activity;
    }

    //页面中显示window
    public void showPopWindow(final int gravity) {
        mActivity.findViewById(R.id.content).post(new Runnable() {
            public void run() {
                // Must come first: the PopupWindow constructor below takes the popLayout this
                // assigns.
                initPopWin();
                popupWindow = new PopupWindow(popLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                popupWindow.setFocusable(true);
                ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
                popupWindow.setBackgroundDrawable(cd);
                // BOTTOM with zero offsets, anchored to the same content view the runnable was
                // posted to.
                popupWindow.showAtLocation((View) mActivity.findViewById(R.id.content), Gravity.BOTTOM, 0, 0);

                // Returning false hands every touch on to the popup's normal handling.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        });
    }

    private void initPopWin() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        popLayout = inflater.inflate(R.layout.popwindow_prompt_createrecipe_and_talk, null);

        // popupWindow is read only when the control is tapped, by which time run has assigned it.
        popLayout.findViewById(R.id.getTv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
