/*
 * Lets the user edit or discard a saved recipe draft from a full-screen, dimmed popup. Unlike the
 * posted variants, showPopWindow inflates and shows at once, using the caller's view only as the
 * anchor. Both action buttons open CreateRecipeActivity and then dismiss the popup. Delete first
 * overwrites the saved draft with an empty string, and tapping the blank area only dismisses.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.calsatec.R;
import cn.calsatec.ui.activities.CreateRecipeActivity;
import cn.calsatec.util.SharedPreferencesUtil;

/***
 * 发布菜谱界发布有草稿时，可进行  编辑 or 删除 弹出的pop window
 *
 */
public class RecipeDraftPopWin {

    private Activity mActivity;
    private View popLayout;
    /**
     * Public and replaced on each showPopWindow call; listeners dismiss the instance current at
     * tap time.
     */
    public PopupWindow popupWindow;

    public RecipeDraftPopWin(Activity activity) {
        this.mActivity = activity;
    }

    //页面中显示window
    public void showPopWindow(View v) {
        initPopWin();
        popupWindow = new PopupWindow(popLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        // ARGB literal: alpha 0xB0 is 176 of 255, about 69% opaque black, which dims everything
        // behind the match-parent popup.
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(cd);
        // v must already be attached to a window, since it supplies the token for showAtLocation.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        // Returning false keeps the popup's normal touch handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void initPopWin() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popLayout = inflater.inflate(R.layout.view_create_recipe_draft_pop_win, null);

        // Tapping the blank area acts as dismissing from outside, because the popup covers the
        // whole window.
        popLayout.findViewById(R.id.ll_blank).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popLayout.findViewById(R.id.btn_edit_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing opens the create screen without touching the stored draft.
                Intent intent = new Intent(mActivity, CreateRecipeActivity.class);
                mActivity.startActivity(intent);
                popupWindow.dismiss();
            }
        });

        popLayout.findViewById(R.id.btn_delete_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil util = new SharedPreferencesUtil();
                // Clearing happens before startActivity, so the saved draft is already empty when
                // the create screen starts.
                util.saveRecipeDraft("");
                Intent intent = new Intent(mActivity, CreateRecipeActivity.class);
                mActivity.startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }
}
