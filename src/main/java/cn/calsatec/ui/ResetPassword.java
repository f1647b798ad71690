/*
 * Changes the signed-in user's password from an old-password field and a new-password field. The
 * fields start with visible text, and an eye icon toggles them between visible and hidden, keeping
 * its state in its content description. Submit requires at least four characters. It then runs the
 * API call on a worker thread, stores the message to show in the shared field title, and signals a
 * UI-thread Handler that shows it in a custom-layout toast. On success, the locally stored
 * credentials are replaced with the new password.
 */
package cn.calsatec.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.util.GetUser;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ResetPassword extends EcookActivity {
	private EditText oldpassword;
	private EditText newpassword;
	private Button submit; 
	private RelativeLayout backlayout;
	private ImageView eye_on;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);
		oldpassword = (EditText)findViewById(R.id.oldpassword);
		newpassword = (EditText)findViewById(R.id.newpassword);
		// Both fields start in the visible-password type; the eye toggle switches them between
		// this and the hidden type.
		oldpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		backlayout = (RelativeLayout)findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit = (Button)findViewById(R.id.submit);
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A length greater than 3 means at least four characters; for example, "abc" is
				// rejected with a toast.
				if(newpassword.getText().toString().length() >3){
					dosubmit();
				}else{
					showToast(0, "新设密码不能小于四位。");
				}
			}
		});
		eye_on = (ImageView)findViewById(R.id.eye_on);
		eye_on.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The content description holds the state: "1" means the text is currently
				// visible, so this click hides it. Any other value makes the text visible again
				// and sets "1".
				if(eye_on.getContentDescription().equals("1")){
					eye_on.setImageResource(R.drawable.eye_off);
					eye_on.setContentDescription("2");
					oldpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					eye_on.setContentDescription("1");
					eye_on.setImageResource(R.drawable.eye_on);
					oldpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// After the input type changes, this puts each cursor back at the end of its text.
				newpassword.setSelection(newpassword.length());
				oldpassword.setSelection(oldpassword.length());
			}
		});
		
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
	
	/**
	 * Shared between the worker thread and the handler. It first holds the raw API response and
	 * then the message to display.
	 */
	String title = "";
	private void dosubmit(){
		showProgress(this);
		Thread thread = new Thread() { 
			public void run() {
				try {
					Api api = new Api();
					String Oldpassword = oldpassword.getText().toString();
					String Newpassword = newpassword.getText().toString();
					// The response may be the plain text "ok" or a JSON object with a "state"
					// field.
					title = api.resetpasswordFromPhone(Oldpassword, Newpassword,ResetPassword.this);
					JSONObject jsonObject = null;
					try {
						// A non-JSON reply such as "ok" fails to parse and leaves jsonObject null,
						// so state stays 0 and the "ok" comparison decides.
						jsonObject = new JSONObject(title);
					} catch (Exception e) {
						e.printStackTrace();
					}	
					int state = 0 ; 
					if (jsonObject != null) {
						// getInt throws if "state" is missing. The outer catch then reports the
						// failure message.
						state = jsonObject.getInt("state");
					}
					// Success if the reply is "ok" or if it parses to a state of 1, for example
					// {"state":1}.
					if (title.equals("ok") || state == 1) {
						title = "密码修改成功！";
						resetPassword();
						handler.sendEmptyMessage(0);
						finish();
					}else{
						// On failure title still holds the raw response text, which is what the
						// toast shows.
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					title = "密码修改失败，请重试。";
					handler.sendEmptyMessage(0);
				}
				// Reached on every path, including after the outer catch, so the progress dialog
				// always closes.
				dismissProgress();
			}
		};
		thread.start();
	}
	
	/**
	 * Created on the UI thread, so handleMessage runs there. The message content is ignored, and
	 * the text shown comes from title.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showToast(0, title);
		}
	};
	
	/**
	 * 显示自定义布局的Toast
	 */
	@Override
	public void showToast(int duration, String text) {
		// All callers pass 0, which equals Toast.LENGTH_SHORT.
		View view = inflateView(R.layout.toast);
		TextView tx = (TextView) view.findViewById(R.id.content);
		tx.setText(text);
		Toast toast=new Toast(this);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
	
	/**
	 * 加载一个xml视图
	 */
	private View inflateView(int resource) {
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root layout parameters are not applied.
		return vi.inflate(resource, null);
	}
	
	
	/**
	 * Rewrites the local user record. It reads the current user, clears the stored rows through
	 * deleteDiary, and inserts the same username and title with the new password. The adapter is
	 * closed in finally even if the insert throws.
	 */
	private void resetPassword(){
		GetUser getUser = new GetUser(this);
		UsersPo po = getUser.selectUserFromPhone();
		UserDbAdapter userDbAdapter = new UserDbAdapter(this);
		userDbAdapter.open();
		try {
			userDbAdapter.deleteDiary();
			userDbAdapter.insertContent(po.getUsername(), newpassword.getText().toString(), po.getTitle());
		} finally {
			userDbAdapter.close();
		}
	}
}
