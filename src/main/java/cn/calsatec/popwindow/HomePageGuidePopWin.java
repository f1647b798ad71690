/*
 * Shows a full-screen dimmed guide overlay placed as a drop-down below a given view. The layout is
 * inflated afresh on each showPopWindow call. Tapping the jump image stores false through
 * SharedPreferencesUtil.saveHomePageGuide and then dismisses the overlay.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.calsatec.R;
import cn.calsatec.util.SharedPreferencesUtil;

public class HomePageGuidePopWin {

    private Activity mActivity;
    private View popLayout;
    public PopupWindow popupWindow;

    public HomePageGuidePopWin(Activity activity) {
        this.mActivity = activity;
    }

    public void showPopWindow(View view) {
        initPopWin();
        popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(cd);
        // Unlike the bottom-gravity popups in this package, the popup is anchored as a drop-down
        // at the anchor view's bottom-left corner with no offset.
        popupWindow.showAsDropDown(view, 0, 0);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void initPopWin() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popLayout = inflater.inflate(R.layout.view_homepage_guide_pop_win, null);
        ImageView ivJump=popLayout.findViewById(R.id.iv_jump_guide);
        // Only this tap writes the guide flag; closing the popup any other way leaves the stored
        // value unchanged.
        ivJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SharedPreferencesUtil().saveHomePageGuide(false);
                popupWindow.dismiss();
            }
        });
    }
}
