/*
 * Shows a full-screen dimmed guide overlay centred on a view, with its jump image pushed down from
 * the top by a pixel offset given at construction. The image can then line up with an element on
 * the underlying screen. showPopWindow returns this, so setOnImageComponentGuideListener can be
 * chained onto the call. Tapping the image dismisses the overlay and then notifies the listener.
 * The listener is required, because the click calls it without a null check.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.calsatec.R;
import cn.calsatec.util.DisplayTool;

public class ImageComponentPopWin {

    private Activity mActivity;
    private View popLayout;
    public PopupWindow popupWindow;
    /**
     * Top margin in pixels for the jump image, fixed at construction and read each time the layout
     * is inflated.
     */
    int height;
    private OnImageComponentGuideListener onImageComponentGuideListener;
    private DisplayTool displayTool = new DisplayTool();

    public ImageComponentPopWin(Activity activity, int height) {
        this.mActivity = activity;
        this.height = height;
    }

    public void setOnImageComponentGuideListener(OnImageComponentGuideListener onImageComponentGuideListener) {
        this.onImageComponentGuideListener = onImageComponentGuideListener;
    }

    public ImageComponentPopWin showPopWindow(final View locationView) {
        initPopWin();
        popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(cd);
        // Showing is posted to the view's message queue, so the popup only appears after the
        // view's pending work. It is not yet visible when showPopWindow returns.
        locationView.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(locationView, Gravity.CENTER, 0, 0);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        return this;
    }

    private void initPopWin() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popLayout = inflater.inflate(R.layout.view_image_component_pop_win, null);
        ImageView ivJump = popLayout.findViewById(R.id.iv_jump_guide);
        //设置顶部距离
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        displayTool.dip2px(70.0));
        // Only the top margin is set: for example, height 300 places the image 300 px below the
        // top of its parent.
        layoutParams.setMargins(0, height, 0, 0);
        ivJump.setLayoutParams(layoutParams);
        ivJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The popup is dismissed before the callback runs, so the listener sees the
                // overlay already closed.
                onImageComponentGuideListener.OnImageComponentGuideReturn();
            }
        });
    }


    public interface OnImageComponentGuideListener {
        void OnImageComponentGuideReturn();
    }
}
