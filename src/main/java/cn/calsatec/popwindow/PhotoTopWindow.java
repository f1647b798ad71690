/*
 * Shows a full-screen popup centred over a view of the host activity, with a button that opens the
 * system image picker and a cancel control. Each showTopWindow call rebuilds the whole popup
 * first, so mPopupWindow always refers to the window currently on screen. Choosing the album
 * button dismisses the popup, then starts an ACTION_GET_CONTENT request for any image type with
 * request code 2, so the host activity receives the chosen image in its result callback under that
 * code.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.calsatec.R;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.TopWindowButton;

public class PhotoTopWindow {
	/**
	 * Request code for startActivityForResult; the host activity must check for 2 to pick up the
	 * selected image.
	 */
	private final int SELECT_PHOTO_IN_PHONE = 2;
	
	private LayoutInflater inflater;
	
	/**
	 * Anchor view id; it must resolve in the activity's current layout when showTopWindow runs, or
	 * showAtLocation gets null.
	 */
	private int viewId;
	private Activity activity;
	private PopupWindow mPopupWindow;
	
	private TopWindowButton topwindowButton;
	
	public PhotoTopWindow(Activity activity,int viewId){
		this.activity = activity;
		topwindowButton = new TopWindowButton(activity);
		this.viewId = viewId;
		inflater =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void showTopWindow(){
		inintPhotoTopWindow();
		// The popup is rebuilt before showing so both click listeners dismiss this new window, and
		// CENTER with zero offsets places it over the anchor's window.
		mPopupWindow.showAtLocation((View) activity.findViewById(viewId), Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}
	private void inintPhotoTopWindow() {
		mPopupWindow = null;
		View view = inflater.inflate(R.layout.popwindows_frame, null);
		LinearLayout frameLayout = (LinearLayout) view.findViewById(R.id.frameLayout);
		// Focusable true lets the popup take key events, so back can close it.
		mPopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
        // A non-null background is what lets a PopupWindow dismiss itself on back; transparency
        // keeps only the inflated layout visible.
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(false);
        //相册Button
        topwindowButton.initBlueButton(view, frameLayout,"本地相册").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the picker starts so the popup is not left over the activity
				// when the result returns.
				mPopupWindow.dismiss();
				selectPhotoInPhone();
			}
		});
        //取消Button
        View cancelButtonText = view.findViewById(R.id.cancel);
        cancelButtonText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View button) {
                mPopupWindow.dismiss();
            }
        });
	}
	/**
	 * 从本地相册获取图片
	 */
	private void selectPhotoInPhone(){
		try {
			// 打开相册
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intent,SELECT_PHOTO_IN_PHONE);
		}catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show("打开相册失败，请检查是否有给予存储权限");
		}
	}
}
