/*
 * Lets a user request a password reset by email. Tapping submit shows a progress indicator and
 * starts a worker thread that calls the reset API with the typed address. The API's returned
 * string goes into a shared field, and an empty message to the main-thread handler then shows that
 * string in a custom toast and closes the screen. If the call throws, no message is sent, so the
 * screen stays open once the progress indicator is dismissed.
 */
package cn.calsatec.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.http.Api;

import com.umeng.analytics.MobclickAgent;

public class ForgetPassword extends EcookActivity
{
	private EditText email;
	private Button submit;
	/**
	 * Runs on the thread that created the activity. It reads title, which the worker assigns
	 * before sending the message, so the text is already set when this runs.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			showToast(Toast.LENGTH_SHORT, ForgetPassword.this.title);
			ForgetPassword.this.finish();
		}
	};
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		email = (EditText) findViewById(R.id.email);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				dosubmit();
			}
		});
	}
	
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}
	
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
	
	private void dosubmit()
	{
		showProgress(this);
		new Thread()
		{
			public void run()
			{
				try
				{
					Api api = new Api();
					String emailAddress = ForgetPassword.this.email.getText().toString();
					ForgetPassword.this.title = api.resetPasswordApply(emailAddress);
					handler.sendEmptyMessage(0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Runs after both a successful call and a caught exception.
				dismissProgress();
			}
		}.start();
	}
	
	public void showToast(int duration, String content)
	{
		View view = inflateView(R.layout.toast);
		TextView tv = (TextView) view.findViewById(R.id.content);
		tv.setText(content);
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
	
	private View inflateView(int resource)
	{
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return vi.inflate(resource, null);
	}
}
