/*
 * Base fragment that gives subclasses a shared NetTool, toasts with a custom layout and a progress
 * dialog created on first use. Both toast paths inflate R.layout.toast, put the text in its
 * content view and show it for the given duration. The toasts and showProgress need the fragment
 * to be attached to an Activity.
 */
package cn.calsatec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.calsatec.R;
import cn.calsatec.util.NetTool;
import cn.calsatec.view.CustomProgressDialog;

/**
 * BaseFragment
 * <p/>
 *
 */
public class MyFragment extends Fragment {

	protected NetTool netTool = new NetTool();
	protected CustomProgressDialog customProgressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Inflates with a null parent, so the layout's root parameters are not applied; the view is
	 * used only as a toast body.
	 */
	private View inflateView(int resource) {
		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(resource, null);
	}

	protected void showNetToast() {
		showNetToast(Toast.LENGTH_SHORT);
	}

	private void showNetToast(int length) {
		View layout = inflateView(R.layout.toast);
		TextView text = (TextView) layout
				.findViewById(R.id.content);
		text.setText("无法连接网络");
		Toast toast = new Toast(getActivity());
		toast.setView(layout);
		toast.setDuration(length);
		toast.show();
	}

	/**
	 * Prints and swallows any exception, such as one from a missing Activity after detach, so
	 * callers like MoreFragment's rating fallback do not crash on it.
	 */
	public void showToast(String msg) {
		try {
			showToast(Toast.LENGTH_SHORT, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void showToast(int length, String msg) {
		View layout = inflateView(R.layout.toast);
		TextView text = (TextView) layout
				.findViewById(R.id.content);
		text.setText(msg);
		Toast toast = new Toast(getActivity());
		toast.setView(layout);
		toast.setDuration(length);
		toast.show();
	}
	/**
	 * The dialog is built once with the first context given; later calls reuse it even when passed
	 * a different context.
	 */
	protected void showProgress(Context context) {
		if (customProgressDialog == null) {
			customProgressDialog = new CustomProgressDialog(context);
		}
		customProgressDialog.show();
	}

	/**
	 * Does nothing if the dialog was never created or is not showing.
	 */
	protected void dismissProgress() {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}

}
