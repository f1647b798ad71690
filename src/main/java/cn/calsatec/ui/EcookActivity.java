/*
 * Supplies shared helpers to the app's activities: a custom and a newer progress dialog, each
 * cancelled and replaced when shown again and both closed on destroy, plus toasts, screen width,
 * image-loader options and a typed findViewById shortcut. onCreate hides the title bar and keeps a
 * LayoutInflater in lf for subclasses.
 */
package cn.calsatec.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CustomProgressDialog;
import cn.calsatec.view.NewProgressDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class EcookActivity extends Activity {
	protected CustomProgressDialog cpreDialog = null;
	protected LayoutInflater lf;
	protected Boolean isBindPhone = false;
	protected NewProgressDialog newProgressDialog=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lf = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Any earlier dialog is cancelled before a new one is created, so at most one is held; an
	 * exception while creating or showing it is swallowed.
	 */
	protected void showProgress(Context c) {
		if (cpreDialog != null) {
			cpreDialog.cancel();
		}
		try {
			cpreDialog = new CustomProgressDialog(c);
			cpreDialog.show();
		} catch (Exception e) {
		}
	}

	protected void dismissProgress() {
		// Does nothing when no dialog was created or it is already closed.
		if (cpreDialog != null && cpreDialog.isShowing()) {
			cpreDialog.dismiss();
		}
	}

	protected void showNewProgress(Context c, String s) {
		 
		if (newProgressDialog != null) {
			newProgressDialog.cancel();
		}
		try {
			
			newProgressDialog = new NewProgressDialog(c, s);
			newProgressDialog.show();
		} catch (Exception e) {
		}
	}

	protected void dismissNewProgress() {
		if (newProgressDialog != null && newProgressDialog.isShowing()) {
			newProgressDialog.dismiss();
		}
	}
	
	/**
	 * Both the custom progress dialog and the NewProgressDialog are dismissed here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		dismissNewProgress();
	}

	/**
	 * Runs r on the UI thread, posting it there when called from another thread.
	 */
	public void onReceived(Runnable r) {
		this.runOnUiThread(r);
	}

	/**
	 * 方法描述：获取屏幕宽度 输入参数： return
	 */
	public int getDisplayWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public DisplayImageOptions getDisplayImageOptions(){
		return ImageUtil.getDisplayImageOptions();
	}
	
	public DisplayImageOptions setHeadRoundedBitmapDisplayer(){
		return ImageUtil.getDisplayImageOptions(R.drawable.head_image_weman, 0);
	}

	private View inflateView(int resource) {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return vi.inflate(resource, null);
	}

	protected void showNetToast() {
		showNetToast(0);
	}

	
	/**
	 * Shows the fixed no-network message in the custom toast layout; the duration 0 passed by
	 * showNetToast() equals Toast.LENGTH_SHORT.
	 */
	private void showNetToast(int duration) {
		View toastView = inflateView(R.layout.toast);
		TextView textView = (TextView) toastView.findViewById(R.id.content);
		textView.setText("无法连接网络");
		Toast toast = new Toast(this);
		toast.setView(toastView);
		toast.setDuration(duration);
		toast.show();
	}

	

	public void showToast(String msg) {
		try {
			showToast(0, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The duration argument is not used; ToastUtil decides how the message is shown.
	 */
	protected void showToast(int duration, String msg) {
		ToastUtil.show(msg);
	}

	/**
	 * findViewById with the result cast to whatever view type the caller assigns it to.
	 */
	public <T extends View> T $(int id) {
		return super.findViewById(id);
	}
}
