/*
 * Base screen for activities: it installs a shared layout with a title bar and a root container,
 * then places each subclass's own layout into that container. Subclasses must call super.onCreate
 * before setContentView, because the overridden setContentView adds views to rootLayout and drops
 * them while it is still null. Every instance also listens for the "finishActivity" broadcast to
 * close itself, and owns two progress dialogs that are dismissed on destroy.
 */
package cn.calsatec.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.calsatec.R;
import cn.calsatec.view.CustomProgressDialog;
import cn.calsatec.view.NewProgressDialog;

public abstract class BaseActivity extends FragmentActivity{
	public TextView tvLeft, tvTitle, btnRight,tvRight;
	public ImageView ivBack;
	public LinearLayout rootLayout;
	public View titleBar;
	
	private static final String EXIT_ACTIVITY = "finishActivity";
	private ExitReceiver exitReceiver = new ExitReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly so the base layout becomes the window content
		// instead of going through the override below.
		super.setContentView(R.layout.activity_base);
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction(EXIT_ACTIVITY);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(exitReceiver,filter);
		customProgressDialog = new CustomProgressDialog(this);
		newProgressDialog = new NewProgressDialog(this);
	}

	private void initView(){
		rootLayout = $(R.id.root_layout);
		ivBack = $(R.id.iv_back);
		tvLeft = $(R.id.tv_left);
		tvTitle = $(R.id.tv_title);
		btnRight = $(R.id.btn_right);
		tvRight = $(R.id.tv_right);
		titleBar = $(R.id.i_top_bar);

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Inflates the subclass layout without a parent and hands it to setContentView(View), which
	 * nests it in rootLayout.
	 */
	@Override
	public void setContentView(int layoutResID){
		View contentView = View.inflate(this, layoutResID,null);
		setContentView(contentView);
	}
	
	/**
	 * 设置按钮的文本
	 * 
	 * @param buttonItem
	 *            标题栏右侧按钮
	 * @param text
	 */
	public void setBarButtonText(Button buttonItem, String text) {
		buttonItem.setText(text);
		buttonItem.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * 设置按钮的图片
	 * 
	 * @param buttonItem
	 *            标题栏右侧按钮
	 * @param idRes
	 *            图片ID
	 */
	public void setBarButtonImage(Button buttonItem, int idRes) {
		// 为了不让文本显示需要把文本隐藏，也就是更换文本时要先置为空
		buttonItem.setText("");

		// Shrinks the bounds by 40 px in each direction from the drawable's minimum size: a 96×96
		// image is drawn at 56×56.
		Drawable drawable = getResources().getDrawable(idRes);
		drawable.setBounds(0, 0, drawable.getMinimumWidth() - 40,
				drawable.getMinimumHeight() - 40);
		buttonItem.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void setContentView(View view){
		// Before initView has run in onCreate, rootLayout is null and the view is silently
		// dropped.
		if (rootLayout == null) return;
		rootLayout.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 自定义进度条
	 */
	protected CustomProgressDialog customProgressDialog = null;

	/**
	 * Already created in onCreate; the null check only rebuilds it if the field was set to null.
	 */
	protected void showProgress(Context context) {
		if (customProgressDialog == null) {
			customProgressDialog = new CustomProgressDialog(context);
		}
		customProgressDialog.show();
	}

	protected void dismissProgress() {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}

	/**
	 * 另一种样式的进度条
	 */
	protected NewProgressDialog newProgressDialog = null;

	protected void showNewProgress(Context context) {
		if (newProgressDialog == null) {
			newProgressDialog = new NewProgressDialog(context);
		}
		newProgressDialog.show();
	}

	protected void dismissNewProgress() {
		if (newProgressDialog != null && newProgressDialog.isShowing()) {
			newProgressDialog.dismiss();
		}
	}


	/**
	 * Casts to whatever type the caller assigns to, so a wrong type fails with ClassCastException
	 * at the call site.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T $(int resId)
	{
		return (T) super.findViewById(resId);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(View view, int resId)
	{
		return (T) view.findViewById(resId);
	}

	/**
	 * Dismisses any showing dialogs before the activity is torn down, then removes the exit
	 * receiver.
	 */
	@Override
	protected void onDestroy()
	{
		dismissProgress();
		dismissNewProgress();
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}
	
	/**
	 * Finishes the activity on the "finishActivity" action; since each BaseActivity registers one
	 * in onCreate, a single broadcast closes every one still open.
	 */
	class ExitReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(TextUtils.equals(EXIT_ACTIVITY, action)){
				finish();
			}
		}
	}

}
