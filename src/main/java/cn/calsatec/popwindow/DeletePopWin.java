/*
 * Shows a full-screen dimmed popup anchored at the bottom of a given view that offers only delete
 * and cancel. It does this by hiding the report and copy entries of the shared layout. Each
 * showPopWindow call inflates a fresh layout through initPopWin and then wraps it in a new
 * PopupWindow. The click handlers read the popupWindow field when they fire, which is after it has
 * been assigned. Delete notifies the optional OnDeleteListener first and then dismisses; tapping
 * the blank area or cancel only dismisses.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.calsatec.R;

public class DeletePopWin {

    private Activity mActivity;
    private View popLayout;
    /**
     * Replaced by a new instance on every showPopWindow call, so a caller holding this reference
     * sees only the latest popup.
     */
    public PopupWindow popupWindow;
    private DeletePopWin.OnDeleteListener onDeleteListener;

    public DeletePopWin(Activity activity) {
        this.mActivity = activity;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void showPopWindow(View view) {
        // Must run before the PopupWindow is built, because the constructor wraps the popLayout
        // that this call inflates.
        initPopWin();
        popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Returning false leaves every touch to the popup's normal handling, so this interceptor
        // changes no behaviour.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void initPopWin() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popLayout = inflater.inflate(R.layout.view_delete_pop_win, null);
        popLayout.findViewById(R.id.ll_blank).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        View reportLine = popLayout.findViewById(R.id.i_line_pop_report);
        Button btnReport = (Button) popLayout.findViewById(R.id.btn_report);
        View copyLine = popLayout.findViewById(R.id.i_line_pop_copy);
        Button btnCopy = (Button) popLayout.findViewById(R.id.btn_copy);
        // The layout is shared with a fuller menu, so the report and copy buttons and their
        // divider lines are hidden here.
        reportLine.setVisibility(View.GONE);
        copyLine.setVisibility(View.GONE);
        btnReport.setVisibility(View.GONE);
        btnCopy.setVisibility(View.GONE);
        popLayout.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional: when none is set, delete just dismisses.
                if (null != onDeleteListener) {
                    onDeleteListener.onDeleteClick();
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Called on the UI thread when delete is tapped, before the popup is dismissed.
     */
    public interface OnDeleteListener {

        void onDeleteClick();
    }
}
