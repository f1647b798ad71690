/*
 * Builds two full-screen popups for reporting an item, and sends the chosen report in the
 * background. showReportWindow shows a single report button. Tapping it dismisses that popup and
 * builds the category popup, which showReporDetailtWindow can also open directly. Each category
 * button writes reportType and starts a ReportTask. The task shows a progress dialog, calls the
 * api with mid, reportType and typeString, and routes the reply to a dialog or to messageHandler.
 * Both popups share mPopupWindow, so each init replaces the previous window reference. viewId must
 * name a view in the activity, since that view anchors showAtLocation.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.http.Api;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.ShowToast;
import cn.calsatec.view.CustomProgressDialog;
import cn.calsatec.view.TopWindowButton;

public class ReportView {
	private PopupWindow mPopupWindow;
	/**
	 * Category sent with the report. A detail button sets it just before its task starts, and the
	 * background thread reads it.
	 */
	private String reportType = "";
	private ShowToast st;
	private Activity activity;
	private LayoutInflater inflater;
	private TopWindowButton topwindowButton;
	Api api;

	/**
	 * Kind of item being reported, passed to the api unchanged; TalkDeletePopWin passes "comment"
	 * or "talk".
	 */
	private String typeString = "";
	
	
	
	public ReportView(Activity activity,String mid,int viewId,String typeString) {
		this.typeString = typeString;
		this.viewId = viewId;
		this.activity = activity;
		api = new Api();
		this.mid = mid;
		st = new ShowToast(this.activity);
		topwindowButton = new TopWindowButton(activity);
		messageHandler = new MessageHandler(st);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}

	private CustomProgressDialog cpreDialog = null;

	/**
	 * Cancels any earlier dialog before making a new one, so only the latest dialog is tracked and
	 * dismissProgress closes that one.
	 */
	protected void showProgress(Context context) {
		if (cpreDialog != null) {
			cpreDialog.cancel();
		}
		cpreDialog = new CustomProgressDialog(context);
		cpreDialog.show();
	}

	protected void dismissProgress() {
		if (cpreDialog != null && cpreDialog.isShowing()) {
			cpreDialog.dismiss();
		}
	}

	public void showReportWindow() {
		initReportTopWindow();
		mPopupWindow.showAtLocation((View) activity.findViewById(viewId),
				Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}

	/**
	 * The popup fills the parent and is focusable. Outside touch is off, so only the cancel view
	 * or the report button closes it.
	 */
	private void initReportTopWindow() {
		mPopupWindow = null;
		View layout = inflater.inflate(R.layout.popwindows_frame, null);
		LinearLayout topLinearLayout = (LinearLayout) layout
				.findViewById(R.id.frameLayout);

		mPopupWindow = new PopupWindow(layout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// The literal is octal zero, so the background is a fully transparent color.
		ColorDrawable dw = new ColorDrawable(0000000000);

		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(false);
		
		topwindowButton.initBlueButton(layout, topLinearLayout, "举报")
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						// The first popup is dismissed before the second is built, because
						// building the detail window overwrites mPopupWindow.
						showReporDetailtWindow();
					}
				});
			
		layout.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mPopupWindow.dismiss();
					}
				});
	}
	
	
	/**
	 * Looked up in the activity on each show call. The found view only supplies the window to
	 * attach to, because the popup is centered over the whole screen.
	 */
	private int viewId;

	private String mid = "";

	public void showReporDetailtWindow() {
		initReportDetailTopWindow();
		mPopupWindow.showAtLocation((View) activity.findViewById(viewId),
				Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}

	private void initReportDetailTopWindow() {
		mPopupWindow = null;
		View layout = inflater.inflate(R.layout.popwindows_frame, null);
		LinearLayout topLinearLayout = (LinearLayout) layout
				.findViewById(R.id.frameLayout);

		mPopupWindow = new PopupWindow(layout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0000000000);

		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(false);
		
		topwindowButton.initBlueButton(layout, topLinearLayout, "色情")
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						// The field must be set before execute, because doInBackground reads
						// reportType from the field rather than taking it as a parameter.
						reportType = "sexy";
						new ReportTask().execute();
					}
				});
		
		topwindowButton.initBlueButton(layout, topLinearLayout, "广告")
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						reportType = "ad";
						new ReportTask().execute();
					}
				});
		topwindowButton.initBlueButton(layout, topLinearLayout, "辱骂")
			.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					reportType = "abuse";
					new ReportTask().execute();
				}
			});
		topwindowButton.initBlueButton(layout, topLinearLayout, "其它")
			.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					reportType = "other";
					new ReportTask().execute();
				}
			});
			
		layout.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mPopupWindow.dismiss();
					}
				});
	}

	private MessageHandler messageHandler = null;
	/**
	 * A null result (the request threw) shows a failure text. A result with a non-empty uri opens a
	 * MessageUrlDialog. Otherwise the server message goes to messageHandler, or "" if parsing gave
	 * null. If parsing throws, the fixed success text is shown instead.
	 */
	private class ReportTask extends AsyncTask<Activity, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, so the dialog is showing while
			// doInBackground waits.
			showProgress(activity);
		}

		@Override
		protected String doInBackground(Activity... params) {
			String result = null;

			try {
				// Any exception leaves result null, and onPostExecute then shows a failure text.
				result = api.sentWeiboReport(mid,reportType,typeString,activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgress();
			if (result != null) {
				Message message = new Message();
				try {
					dismissProgress();
					Result callBackResult = JsonToObject
							.jsonToNewResult(result);
					// A non-empty uri takes priority over the message. For example, a reply with
					// uri "x" opens MessageUrlDialog even if it also carries a message.
					if (callBackResult != null && callBackResult.getUri()!=null && callBackResult
							.getUri().length()>0) {
						new MessageUrlDialog(activity).dialog(callBackResult.getUri(), callBackResult.getMessage());
					} else {
						if (callBackResult != null) {
							message.obj = callBackResult.getMessage();
						} else {
							message.obj = "";
						}
						messageHandler.sendMessage(message);
					}
				} catch (Exception e) {
					message.obj = "举报成功";
					messageHandler.sendMessage(message);
				}
			} else {
				Message message = new Message();
				message.obj = "举报失败";
				messageHandler.sendMessage(message);
			}

		}
	}
}
