/*
 * Adds coins to, or deducts them from, the user whose uid arrives in the intent, with the
 * operation given by the "type" extra. On start, a background task loads the user's Weibo profile
 * and prefills the reason field with "@" and the profile title. Submit checks the network and
 * requires both fields to be non-empty. It then sends the reason, amount and type through
 * Api.insertCoinRecord, shows the server's message and closes the screen.
 */
package cn.calsatec.ui.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.UserWeiboPo;
import cn.calsatec.http.Api;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ShowToast;

public class OperatCoin extends EcookActivity {
	private TextView back;//返回
	private TextView addorsubtract;
	private TextView textView1;
	private Button submit;//提交
	private EditText insert;
	private EditText coin;
	private String type;
	private String uid;
	private NetTool netTool = new NetTool();
	private ShowToast st;
	private UserWeiboPo po;
	private MessageHandler messageHandler = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.operatcoin);
		st = new ShowToast(this);
		messageHandler = new MessageHandler(st);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		uid = intent.getStringExtra("uid");
		initView();
		// Must follow initView, because its onPostExecute writes into the insert field.
		doSearch();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (netTool.networkAvaliable(OperatCoin.this)) {
					if ("".equals(insert.getText().toString().trim())) {
						showToast(0, "请输入操作厨币的原因！");

					} else if ("".equals(coin.getText().toString().trim())) {
						showToast(0, "请输入操作厨币的数目！");

					} else {

						new InsertTask().execute();

					}
				} else {
					showNetToast();
				}
			}
		});

	}

	private void initView() {
		textView1 = (TextView) findViewById(R.id.textView1);
		back = (TextView) findViewById(R.id.back);
		submit = (Button) findViewById(R.id.submit);
		insert = (EditText) findViewById(R.id.insert);
		addorsubtract = (TextView) findViewById(R.id.addorsubtract);
		coin = (EditText) findViewById(R.id.coin);
		// Any type other than "add" shows the deduct labels; a launch without a "type" extra
		// throws here.
		if(type.equals("add")){
			textView1.setText("给TA增加厨币");
			addorsubtract.setText("增加厨币");
		}else{
			textView1.setText("扣除TA的厨币");
			addorsubtract.setText("扣除厨币");
		}
	}

	private AsyncTask<Integer, Integer, String> mSearchJPTask;

	private void doSearch() {

		mSearchJPTask = new AsyncTask<Integer, Integer, String>() {

			@Override
			protected void onPreExecute() {
				showProgress(OperatCoin.this);
		}

			@Override
			protected String doInBackground(Integer... arg0) {
				// Returns uid on success and an empty string when there is no network or the call
				// throws; onPostExecute ignores this value and reads po instead.
				String name = "";

				try {
					if (netTool.networkAvaliable(OperatCoin.this)) {
						Api api = new Api();
						 po = api.selectUserWeibo(uid);
					} else {
						return name;

					}

				} catch (Exception e) {
					return name;

				}
				name = uid;
				return name;
			}

			@Override
			protected void onPostExecute(String rt) {
				dismissProgress();
				// Progress is dismissed before the cancel check, so it is hidden even when the
				// task was cancelled.
				if (isCancelled())
					return;
				// If the profile load failed, po is null; the exception is caught and the field
				// stays empty.
				try {

					//设置插入符前面回显头像@的人名
					insert.setText("@"+po.getTitle());
					// Puts the cursor after the prefilled text: a title "abc" gives "@abc" and
					// selection 4.
					insert.setSelection(po.getTitle().length()+1);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.execute();
	}

	private class InsertTask extends AsyncTask<String, Result, Result> {
		@Override
		protected void onPreExecute() {
			showProgress(OperatCoin.this);
		}

		@Override
		protected Result doInBackground(String... params) {
			try {
				Api api = new Api();
				String command = insert.getText().toString().trim();
				String num = coin.getText().toString().trim();
				// The trimmed values match what the submit handler validated; type is forwarded so
				// the server tells add from deduct.
				return api.insertCoinRecord(OperatCoin.this,uid,num,command,type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result dismisses the progress and shows a network error, so the user stays on
			// the form and can retry. Otherwise the server message is shown and the screen closes.
			if (result != null) {
				Message msg = new Message();
				try{
					msg.obj = result.getMessage();
						messageHandler.sendMessage(msg);
					// Reached only if reading and sending the message did not throw; otherwise the
					// fallback text is sent and the form stays open.
					finish();
				}catch(Exception e){
					msg.obj = "网络异常，请重试！";

					messageHandler.sendMessage(msg);

				}
			} else {
				showToast(0, "网络异常，请重试！");
			}

		}
	}
}
