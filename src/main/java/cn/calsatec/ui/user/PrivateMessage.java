/*
 * Shows one private-message conversation with another user and lets the local user send text,
 * voice clips and photos into it. getTalkId first resolves the talk id from the other party's uid
 * when it is missing, then hands off to doSearch. doSearch fetches messages on a worker thread
 * into datatemp through PrepareData, and updateView copies them on the main thread into data, the
 * list the adapter shows. Each send path (SendPrivateMessageTask, AudioTask, PhotoTask) posts to
 * the server and then triggers a "newmessage" reload. A registered receiver reloads on a
 * new-message broadcast and removes an item on a delete broadcast.
 */
package cn.calsatec.ui.user;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.adapter.PrivateMessageAdapter;
import cn.calsatec.bean.ListPo;
import cn.calsatec.bean.PrivateMessagePo;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.weibo.CameraTemp;
import cn.calsatec.util.Audio;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.GetPackageName;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ShowToast;
import cn.calsatec.util.WeiboPhotoTools;
import cn.calsatec.view.RoundProgressBar;
import cn.calsatec.view.TopWindowButton;
import cn.calsatec.view.refreshlistview.XListView;
import cn.calsatec.widget.ImageViewEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;

public class PrivateMessage extends EcookActivity implements XListView.IXListViewListener {

	public static int DISCUSSION;

	private Button micbtn, cancel, listen, send;

	private ShowToast st;

	private View weiboMicDiscussion, weibodiscussionsubmit;

	private EditText discussionContent;

	private Button submit;

	private ImageView image;

	private PopupWindow mPopupWindow;

	private ImageView imageViewMic;
	private ImageViewEx mImageViewVolume;
	private TextView textViewWarning;
	private PopupWindow mVoicePopupWindow;
	Timer timer = new Timer();
	/**
	 * Talk id of this conversation; it comes from the intent, getTalkId fills it when it is empty,
	 * and SendPrivateMessageTask clears it before each text send.
	 */
	private String id;

	private LinearLayout slayout;

	private TopWindowButton topwindowButton;

	private TextView tv;

	private ImageView cancelButton;
	/**
	 * Number of items the last "more" load put at the top of the list. updateView scrolls to this
	 * index, so the item that was first before the load stays in view. A failed fetch resets it to
	 * 0.
	 */
	private int selectpage = 0;

	private XListView listView = null;
	private final int CAMERA_REQUEST = 3;
	
	/**
	 * User id of the other party. The value "feedback" marks the feedback conversation. When it
	 * arrives empty, prepareData derives it from the fetched messages.
	 */
	private String uid = "";
	private LayoutInflater lf;
	private RelativeLayout replyLayout;
	private RelativeLayout backlayout;
	private final int CAMERA_ROATING_REQUEST = 9;
	private final int SELECT_PHOTO_IN_PHONE = 2;
	/**
	 * List bound to the adapter; only updateView refills it, and it is changed in place so the
	 * adapter keeps holding the same list.
	 */
	private ArrayList<PrivateMessagePo> data = new ArrayList<PrivateMessagePo>();
	/**
	 * Staging list that worker threads and the broadcast receiver change while holding its lock;
	 * updateView copies it into data.
	 */
	private ArrayList<PrivateMessagePo> datatemp = new ArrayList<PrivateMessagePo>();
	/**
	 * Created along with the activity, so runnables posted to it run on the main thread;
	 * updateView uses it to leave the worker thread.
	 */
	private Handler handler = new Handler();
	private PrivateMessageAdapter adapter = null;
	/**
	 * When it holds text, a successful text send also closes the screen.
	 */
	private String stopTextString = "";
	private RoundProgressBar progressBar;
	/**
	 * Main-thread handler that drives the 500 ms voice polling loop through mUpdateVoiceUi.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Extra value sent with every text message; both text senders reset it to an empty string
	 * before starting the task.
	 */
	private String uri = "";

	private SendPrivateMessageTask sendPrivateMessageTask = null;

	private MessageHandler messageHandler = null;
	private Audio mVoiceAudio;
	/**
	 * Recording start in milliseconds. It stays 0 until startRecording has returned and the first
	 * UI update has run.
	 */
	private long startTime = 0L;;
	private long endTime = 0L;
	/**
	 * Length of the last recording in whole seconds, sent along with the uploaded voice clip.
	 */
	private int alength = 0;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * True from the mic press until stopRecord; while set, the volume polling keeps re-posting
	 * itself.
	 */
	private boolean isOngoing = false;

	private String talkusername = "";
	private Api api = new Api();
	
	private boolean isFeedBack = false;
	private String feedBackUserId="feedback";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id extra is read through getExtras and cast, so the intent needs extras and the id
		// extra must be a String or absent.
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		id = (String) intent.getExtras().get("id");
		talkusername = intent.getStringExtra("talkusername");
		// A conversation whose uid equals "feedback" gets device details sent automatically after
		// its first load.
		isFeedBack = feedBackUserId.equals(uid);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privatemessagelist);
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Registered here and unregistered in onDestroy, so both broadcast actions are handled for
		// the whole life of the screen.
		registerBoradcastReceiver();
		st = new ShowToast(this);
		topwindowButton = new TopWindowButton(this);
		messageHandler = new MessageHandler(st);
		mMediaPlayer = new MediaPlayer();
		tv = (TextView) findViewById(R.id.TextView01);
		replyLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		lf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		weibodiscussionsubmit = findViewById(R.id.minediscuss);
		weiboMicDiscussion = findViewById(R.id.weibo_discussion_mic);
		// The screen opens in text mode. The mic image switches to the voice panel and hides the
		// keyboard, and the text image in that panel switches back.
		weiboMicDiscussion.setVisibility(View.GONE);
		ImageView micImageView = (ImageView) weibodiscussionsubmit
				.findViewById(R.id.mic);
		micImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weiboMicDiscussion.setVisibility(View.VISIBLE);
				weibodiscussionsubmit.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(discussionContent.getWindowToken(),
						0);
			}
		});
		ImageView micimage = (ImageView) weiboMicDiscussion
				.findViewById(R.id.tex);
		micimage.setImageResource(R.drawable.mine_text);
		micimage.setMaxHeight(40);
		micimage.setMaxWidth(40);
		micimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weiboMicDiscussion.setVisibility(View.GONE);
				weibodiscussionsubmit.setVisibility(View.VISIBLE);
			}
		});
		
		listView = (XListView) findViewById(R.id.discussionList);
		// Older messages load only through pull-to-refresh, which calls onRefresh; load-more stays
		// off.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		setView();
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text is refused with a toast. Otherwise uri is cleared and the text is
				// sent on a background task.
				if (discussionContent.getText().toString().length() > 0) {
					uri = "";
					// 提交评论
					String commentString = discussionContent.getText()
							.toString();
					sendPrivateMessageTask = new SendPrivateMessageTask();
					sendPrivateMessageTask.execute(commentString);
				} else {
					showNoNetToast("评论内容不能为空");
				}
			}
		});

		micbtn = (Button) weiboMicDiscussion.findViewById(R.id.micbtn);
		micbtn.setOnTouchListener(micTouchListener);

		slayout = (LinearLayout) weiboMicDiscussion.findViewById(R.id.slayout);

		listen = (Button) weiboMicDiscussion.findViewById(R.id.listen);
		// Starts or stops playback of the last recording. playMusic sets the label back when
		// playback ends, is stopped or fails to load.
		listen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listen.setText(R.string.stop);
				String localpath = FileTool.audio + "temp.amr";
				playMusic(localpath);
			}
		});

		cancel = (Button) weiboMicDiscussion.findViewById(R.id.cancel);
		// Discards the review row and shows the mic button again, ready for a new recording.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				micbtn.setVisibility(View.VISIBLE);
				slayout.setVisibility(View.GONE);
			}
		});

		send = (Button) weiboMicDiscussion.findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadaudio();
			}
		});

		image = (ImageView) weibodiscussionsubmit.findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTopWindow();
			}
		});

		discussionContent = (EditText) findViewById(R.id.discussionContent);
		// An empty field shows the photo button; any text swaps it for the submit button.
		discussionContent.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (discussionContent.getText().length() > 0) {
					submit.setVisibility(View.VISIBLE);
					image.setVisibility(View.GONE);
				} else {
					image.setVisibility(View.VISIBLE);
					submit.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		// Without a network, loading is skipped and only the no-network toast appears.
		if (new NetTool().networkAvaliable(PrivateMessage.this)) {
			showProgress(PrivateMessage.this);
			getTalkId("first");
		} else
			goTofavorites();
	}

	@Override
	protected void onStop() {
		try {
			// 停止自动刷新
			if (timer != null)
				timer.cancel();
		} catch (Exception e) {

		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try {
			// Any error from unregistering is ignored. The player is then released and nulled.
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs the fetch and the list update off the main thread. dismissProgress is attempted
	 * afterwards even when the fetch threw, so the spinner shown by onCreate is cleared either
	 * way.
	 */
	private void doSearch(final String type) {
		new Thread() {
			public void run() {
				try {

					PrepareData(type);
					updateView(type);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					dismissProgress();
				} catch (Exception e) {

				}
			}
		}.start();
	}

	private void updateView(final String type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (datatemp) {
						// The staged list replaces data only when it is longer, so this step never
						// shrinks data. For example, with data at 5 items and datatemp at 6, data
						// is emptied and refilled with the 6.
						if (datatemp.size() > data.size()) {
							data.removeAll(data);
							data.addAll(datatemp);
						}
					}
					adapter.notifyDataSetChanged();
					// A "more" load keeps the former first message in view; every other load
					// scrolls to the newest message.
					if (type.equals("more"))
						listView.setSelection(selectpage);
					else
						listView.setSelection(data.size() - 1);
					onLoad();
					// 反馈会话首次加载时发送设备信息
					if (type.equals("first") && isFeedBack) {
						// uri is cleared first because SendPrivateMessageTask sends it along with
						// the text.
						uri = "";
						GetPackageName name = new GetPackageName();
						String version = name.getVersionName(); // 获取软件版本
						String reportPhoneName = "设备名称:" + Build.MODEL + "\r\n"
								+ "系统版本:" + Build.VERSION.RELEASE + "\r\n"
								+ "软件版本:" + version;
						sendPrivateMessageTask = new SendPrivateMessageTask();
						sendPrivateMessageTask.execute(reportPhoneName);
					}
				} catch (Exception e) {
					// Any exception while updating is logged and reported with the no-network
					// toast.
					e.printStackTrace();
					goTofavorites();
				}
			}
		});
	}

	/**
	 * Builds a fresh volume popup on each mic press, centred over the reply bar. Its countdown
	 * text stays hidden until the last ten seconds.
	 */
	private void showVoicePopupWindow() {
		View cont = lf.inflate(R.layout.voice, null);
		imageViewMic = (ImageView) cont.findViewById(R.id.voice_mic);
		imageViewMic.setVisibility(View.VISIBLE);
		textViewWarning = (TextView) cont.findViewById(R.id.voice_text);
		textViewWarning.setVisibility(View.GONE);
		mImageViewVolume = (ImageViewEx) cont.findViewById(R.id.volume);
		mVoicePopupWindow = new PopupWindow(cont, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mVoicePopupWindow.showAtLocation(replyLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Polling step. It reads the recorder's peak amplitude into the volume view, then re-posts
	 * itself every 500 ms while recording, or dismisses the popup once recording has stopped.
	 * After stopRecord nulls mVoiceAudio, the next call returns at once, which ends the loop.
	 */
	public void updateVoiceInputUi() {
		if (mVoiceAudio != null) {
			int volume = 0;
			try {
				volume = mVoiceAudio.getMaxAmplitude();
				mImageViewVolume.setVoiceAmplitude(volume);
				mImageViewVolume.invalidate();
				// Skipped while startTime is still 0, which is the case on the call made from
				// ACTION_DOWN.
				if (startTime > 100) {
					// Seconds left of the 60-second limit, truncated. After 52.3 s elapsed, 60 -
					// 52 = 8 and "8" is shown; after 61 s the count is -1 and recording stops.
					int count = 60 - (int) ((System.currentTimeMillis() - startTime) / 1000);
					if (count < 10 && count > -1) {
						textViewWarning.setText("" + count);
						textViewWarning.setVisibility(View.VISIBLE);
					}
					if (count < 0) {
						stopRecord();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (isOngoing) {
					mHandler.postDelayed(mUpdateVoiceUi, 500);
				} else if (mVoicePopupWindow != null) {
					clearVoiceLayout();
				}
			}
		}
	}

	/**
	 * Toggles playback. A playing clip is stopped by reset and its label restored. Otherwise the
	 * player is reset, loaded from path and prepared synchronously before it starts.
	 */
	private void playMusic(String path) {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.reset();
				listen.setText(R.string.listen);
			} else {
				mMediaPlayer.reset();
				// reset puts the player back into the idle state that setDataSource requires, so
				// one MediaPlayer serves every play.
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								listen.setText(R.string.listen);
							}
						});
			}
		} catch (IOException e) {
			// A missing or unreadable file only restores the label.
			listen.setText(R.string.listen);
		}
	}

	/**
	 * Posted to mHandler so each polling step runs on the main thread.
	 */
	private Runnable mUpdateVoiceUi = new Runnable() {
		public void run() {
			updateVoiceInputUi();
		}
	};

	/**
	 * Press-and-hold recording: ACTION_DOWN starts the recorder and the polling, and ACTION_UP
	 * stops them. Returning false lets the button's own touch handling run too.
	 */
	private OnTouchListener micTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try {
					micbtn.setBackgroundResource(R.drawable.circle_corner_btn_yellow);
					micbtn.setTextColor(Color.WHITE);
					showVoicePopupWindow();
					if (mVoiceAudio == null) {
						mVoiceAudio = new Audio();
					}
					// startTime is zeroed before recording and set only after the first UI update,
					// so that update shows no countdown. Elapsed time is measured from after
					// startRecording returns.
					startTime = 0L;
					isOngoing = true;
					mVoiceAudio.startRecording();
					updateVoiceInputUi();
					startTime = System.currentTimeMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MotionEvent.ACTION_UP:
				micbtn.setBackgroundResource(R.drawable.circle_corner_stroke_black);
				micbtn.setTextColor(getResources().getColor(
						R.color.title_normal));
				// If the 60-second limit already stopped the recording, mVoiceAudio is null and
				// isOngoing is false, so stopRecord changes nothing.
				stopRecord();
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Dismisses and drops the volume popup; a second call finds it null and does nothing.
	 */
	private void clearVoiceLayout() {
		Log.d("tag", "clearVoiceLayout");
		if (mVoicePopupWindow != null) {
			mVoicePopupWindow.dismiss();
			mVoicePopupWindow = null;
		}
	}

	private void uploadaudio() {
		AudioTask uploadaudio = new AudioTask();
		uploadaudio.execute();
	}

	/**
	 * Uploads the recording and, on success, posts it as a voice message. The result is the
	 * uploaded address, or an empty string for any failure, cancel or timeout.
	 */
	private class AudioTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgress(PrivateMessage.this);
		}

		@Override
		protected String doInBackground(Integer... params) {
			String url = "";
			try {
				Api api = new Api();
				ContentResolver cr = getContentResolver();
				// Always the same temp file, which the listen button also plays.
				String localpath = FileTool.audio + "temp.amr";
				FileInputStream input = (FileInputStream) cr
						.openInputStream(Uri.parse(Uri.fromFile(
								new File(localpath)).toString()));
				// The talk id is passed with the upload.
				url = api.uploadFile(id, input, Constant.AUDIOUPLOADSERVLET,
						PrivateMessage.this);
				// The uploaded audio address goes in as the voice field, with its length in
				// seconds. Nothing is sent for "cancel", "timeout" or "".
				if (url.length() > 0 && !url.equals("cancel")
						&& !url.equals("timeout")) {
					api.insertPrivateMessage(PrivateMessage.this, id, uid, "",
							url, alength, "", "");
				} else {
					url = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				url = "";
			}
			return url;
		}

		@Override
		protected void onPostExecute(String response) {
			dismissProgress();
			// An empty result shows the network-error toast.
			if (response.length() == 0) {
				showNoNetToast("网络异常，请重试！");
			}
			// On success the text field is cleared, the conversation is reloaded through
			// getTalkId, and the mic button replaces the review row.
			if (!isCancelled() && response.length() > 0) {
				dismissProgress();
				discussionContent.setText("");
				getTalkId("newmessage");
				micbtn.setVisibility(View.VISIBLE);
				slayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(discussionContent.getWindowToken(),
						0);
			}
		}
	}

	/**
	 * Stops and drops the recorder. Only if a recording was in progress does it store the length
	 * and show the listen, cancel and send row. For example, a press from 10 000 ms to 22 800 ms
	 * gives alength (22 800 - 10 000) / 1000 = 12.
	 */
	private void stopRecord() {
		if (mVoiceAudio != null) {
			mVoiceAudio.stopRecording();
			mVoiceAudio.reset();
			mVoiceAudio = null;
		}
		if (isOngoing) {
			endTime = System.currentTimeMillis();
			alength = (int) ((endTime - startTime) / 1000);
			isOngoing = false;
			clearVoiceLayout();
			micbtn.setVisibility(View.GONE);
			slayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the adapter to data once; later loads change data in place and call
	 * notifyDataSetChanged.
	 */
	private void setView() {
		tv.setText(talkusername);

		adapter = new PrivateMessageAdapter(this, data);
		listView.setAdapter(adapter);

	}

	/**
	 * Fetches one page of the conversation for the talk id and stages it in datatemp under its
	 * lock. "first" and "newmessage" ask from offset 0, and "more" asks from the number of
	 * messages already shown. Any failure is logged and resets selectpage to 0.
	 */
	private void PrepareData(String type) {
		try {
			Api api = new Api();
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("talkid", id);
			if (type.equals("first") || type.equals("newmessage"))
				params.put("startnum", "0");
			else
				params.put("startnum", "" + data.size());
			String result = api.httpConnectWithActivity(params,
					Constant.SELECTPRIVATEMESSAGEBYTALKID, PrivateMessage.this);
			ListPo<PrivateMessagePo> list = JsonToObject
					.jsonToPrivateMessagePoNew(result);
			List<PrivateMessagePo> page = list.getList();
			synchronized (datatemp) {
				// A first load appends every item of the page in order.
				if (type.equals("first")) {
					for (PrivateMessagePo p : list.getList()) {
						p = prepareData(p);
						datatemp.add(p);
					}
				} else if (type.equals("newmessage")) {
					// Only the page's last item is considered. It is appended unless it has the
					// same id as the last staged message, so a repeated broadcast adds nothing. An
					// empty page makes page.get(-1) throw, which the catch below handles.
					PrivateMessagePo newest = page.get(page.size() - 1);
					if (datatemp.size() > 0) {
						PrivateMessagePo lastHeld = datatemp
								.get(datatemp.size() - 1);
						if (!lastHeld.getId().equals(newest.getId())) {
							newest = prepareData(page.get(page.size() - 1));
							datatemp.add(newest);
						}
					} else {
						newest = prepareData(page.get(page.size() - 1));
						datatemp.add(newest);
					}
				} else {
					// 加载更多
					this.selectpage = page.size();
					// Walking the page backwards and inserting each item at index 0 keeps the
					// page's order ahead of the held items. For example, page [a, b, c] with
					// datatemp [d, e] becomes [a, b, c, d, e].
					for (int i = page.size() - 1; i >= 0; i--) {
						PrivateMessagePo discussion = prepareData(page.get(i));
						datatemp.add(0, discussion);
					}
				}
			}
		} catch (Exception e) {
			this.selectpage = 0;
			e.printStackTrace();
		}
	}

	/**
	 * Returns the message unchanged. As a side effect, when uid is still empty and a local user is
	 * stored, it sets uid to the other party: the receiver if the local user sent this message
	 * (matched by id, or by name against the user's title), otherwise the sender. Once uid is set,
	 * later calls leave it alone.
	 */
	private PrivateMessagePo prepareData(PrivateMessagePo po) {
		GetUser user = new GetUser(this);
		UsersPo u = user.selectUserFromPhone();
		if (u != null) {
			if (this.uid == null || this.uid.length() <= 0) {
				if (po.getSenduid().equals(u.getId())||po.getSendName().equals(u.getTitle()))
					this.uid = po.getReceiveuid();
				else
					this.uid = po.getSenduid();
			}
		}
		return po;
	}

	/**
	 * Shows the fixed no-network toast for the long duration.
	 */
	private void goTofavorites() {
		showNoNetToast(Toast.LENGTH_LONG);
	}

	/**
	 * Builds a toast from a custom view with a fixed no-network text.
	 */
	protected void showNoNetToast(int duration) {
		View toastView = inflateView(R.layout.toast);
		TextView content = (TextView) toastView.findViewById(R.id.content);
		content.setText("无法连接网络");
		Toast mToast = new Toast(this);
		mToast.setView(toastView);
		mToast.setDuration(duration);
		mToast.show();
	}

	/**
	 * Same custom toast with the caller's text, always shown for the long duration.
	 */
	protected void showNoNetToast(String content) {
		View toastView = inflateView(R.layout.toast);
		TextView mContent = (TextView) toastView.findViewById(R.id.content);
		mContent.setText(content);
		Toast mToast = new Toast(this);
		mToast.setView(toastView);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	private View inflateView(int resId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(resId, null);
	}

	/**
	 * Handles the two actions registered in registerBoradcastReceiver. Any exception, such as a
	 * position outside the list, is swallowed.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (action.equals("broadcast_secret")) {
					// A new message arrived: fetch it without showing a spinner.
					doSearch("newmessage");
				}
				if (action.equals("删除私信")) {
					// The item is looked up in the adapter by position (default 0) and removed
					// from both the adapter and datatemp, keeping the staged list in step with
					// what is shown.
					int position = intent.getIntExtra("position", 0);
					PrivateMessagePo po = adapter
							.getItem(position);
					adapter.remove(po);
					synchronized (datatemp) {
						datatemp.remove(po);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Makes sure the talk id is known before loading. When id is empty, it asks the server for the
	 * talk with the other party's uid and, on a result with state 1, takes the message as the new
	 * id. It then runs doSearch(type) on the main thread whether or not a new id was obtained.
	 */
	private void getTalkId(final String type) {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				String userId = "";
				if (id == null || id.length() <= 0) {
					TreeMap<String, String> map = new TreeMap();
					map.put("receiveuid", uid);
					userId = new Api().httpConnectWithActivity(map,
							Constant.GETTALKID, PrivateMessage.this);
				}
				return userId;
			}

			protected void onPostExecute(String response) {
				Result rs = JsonToObject.jsonToNewResult(response);
				if (rs != null && rs.getState() == 1) {
					id=rs.getMessage();
				}
				doSearch(type);
			}
		}.execute();
	}

	/**
	 * Shows the upload-progress popup. The show itself is posted to the title view's queue instead
	 * of running at once.
	 */
	private void showQuoteWindow3() {
		inintQuoteTopWindow3();
		findViewById(R.id.TextView01).post(new Runnable() {
			@Override
			public void run() {
				mPopupWindow.showAtLocation((View) findViewById(R.id.TextView01),
						Gravity.CENTER, 0, 0);
				mPopupWindow.update();
			}
		});
	}

	/**
	 * Builds a focusable popup with a transparent background and a round progress bar starting at
	 * 0. PhotoTask passes that bar and the cancel image to the upload call, and tapping the image
	 * dismisses the popup.
	 */
	private void inintQuoteTopWindow3() {
		mPopupWindow = null;
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.uploadimage_topwindow, null);

		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		ColorDrawable cd = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setOutsideTouchable(false);

		progressBar = (RoundProgressBar) view
				.findViewById(R.id.roundProgressBar3);
		progressBar.setProgress(0);
		cancelButton = (ImageView) view.findViewById(R.id.cancelbutton);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelled picks are ignored.
		if (resultCode == -1) {
			if (requestCode == CAMERA_REQUEST) {
				// 相机拍照留下的图片先处理，再进入CameraTemp页面
				ContentResolver cr = this.getContentResolver();
				try {
					// The camera wrote its photo to this file because useCamera passed it as
					// EXTRA_OUTPUT.
					String url = FileTool.url + "/upload.jpg";
					Uri photoUri = Uri.fromFile(new File(url));
					new WeiboPhotoTools().reSetImage(photoUri, cr);
					startActivityIfNeeded(new Intent(PrivateMessage.this,
							CameraTemp.class), CAMERA_ROATING_REQUEST);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (SELECT_PHOTO_IN_PHONE == requestCode) {
				// 从本地选择图片
				ContentResolver cr = this.getContentResolver();
				try {
					// Only the picked Uri is known here; after CameraTemp returns, PhotoTask
					// uploads FileTool.url/upload.jpg.
					Uri uri = data.getData();
					new WeiboPhotoTools().reSetImage(uri, cr);
					startActivityIfNeeded(new Intent(PrivateMessage.this,
							CameraTemp.class), CAMERA_ROATING_REQUEST);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (CAMERA_ROATING_REQUEST == requestCode) {
				// CameraTemp returned OK, so the prepared photo is uploaded.
				PhotoTask uploadPhotoTask = new PhotoTask();
				uploadPhotoTask.execute();
			}
		}
	}

	/**
	 * Shows the camera-or-album chooser full screen, anchored on the title view.
	 */
	private void showTopWindow() {
		inintPhotoTopWindow();

		mPopupWindow.showAtLocation((View) findViewById(R.id.TextView01),
				Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}

	/**
	 * Each opening builds a new popup. The camera and album buttons dismiss it before starting
	 * their picker, whose result arrives in onActivityResult.
	 */
	private void inintPhotoTopWindow() {
		mPopupWindow = null;
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popwindows_frame, null);
		LinearLayout frameLayout = (LinearLayout) view
				.findViewById(R.id.frameLayout);

		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		ColorDrawable cd = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setOutsideTouchable(false);
		Button useCameraBtn = topwindowButton.initBlueButton(view, frameLayout,
				"照相机");
		useCameraBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				useCamera();
			}
		});

		Button selectPhoto = topwindowButton.initBlueButton(view, frameLayout,
				"本地相册");
		selectPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				selectPhotoInPhone();
			}
		});

		View cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	private void useCamera() {
		// 调用系统相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The directory must exist before the camera is told to write upload.jpg into it.
		File tempfile = new File(FileTool.url);
		if (!tempfile.exists()) {
			tempfile.mkdirs();
		} 

		String url = FileTool.url + "/upload.jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(url)));
		startActivityForResult(intent, CAMERA_REQUEST);

	}

	private void selectPhotoInPhone() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, SELECT_PHOTO_IN_PHONE);
	}

	private void registerBoradcastReceiver() {
		// Both actions are the ones mBroadcastReceiver checks.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("broadcast_secret");
		myIntentFilter.addAction("删除私信");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onPause() {
		try {
			// Any shown chooser or upload popup and the progress indicator are dismissed when the
			// screen leaves the foreground; errors are ignored.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			dismissProgress();
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Sends one text message, given as the first parameter, with type "text" and the current uri.
	 * The result is the server's Result, or null when the call threw.
	 */
	private class SendPrivateMessageTask extends
			AsyncTask<String, Integer, Result> {

		@Override
		protected void onPreExecute() {
			showProgress(PrivateMessage.this);
		}

		@Override
		protected Result doInBackground(String... params) {
			Result backResult = null;
			try {
				Api api = new Api();
				String content = params[0];
				// Clearing id here means the getTalkId call after a successful send asks the
				// server for the talk id again before reloading.
				id="";
				backResult = api.insertPrivateMessage(PrivateMessage.this, id,
						uid, content, "", 0, "text", uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return backResult;
		}

		@Override
		protected void onPostExecute(Result result) {
			dismissProgress();
			if (result != null) {
				// State 1 means success. Any other state shows the server's message through
				// messageHandler, and a null result shows a network-error message.
				if (result.getState() == 1) {

					// A successful send closes the screen when stopTextString holds text.
					if (stopTextString != null && stopTextString.length() > 0) {
						finish();
					}
					discussionContent.getText().clear();
					// 刷新列表
					getTalkId("newmessage");
				} else {
					// 失败
					Message msg = new Message();
					msg.obj = result.getMessage();
					messageHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.obj = "网络异常，请重试！";
				messageHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Uploads FileTool.url/upload.jpg, passing its byte length, the progress bar and the cancel
	 * image to the upload call, then posts an all-digit result as a "pic" message. The result is
	 * what the upload returned, or an empty string on an exception.
	 */
	private class PhotoTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			showQuoteWindow3();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String url = "";
			try {
				ContentResolver cr = getContentResolver();
				String localpath = FileTool.url + "/upload.jpg";
				File f = new File(localpath);
				FileInputStream input = (FileInputStream) cr
						.openInputStream(Uri.parse(Uri.fromFile(f).toString()));
				long total = f.length();
				url = api.uploadFile("android", input, Constant.UPLOADURL,
						PrivateMessage.this, progressBar, total, cancelButton);
				// Only a finished upload (an image id) is sent; not "cancel", "timeout" or "".
				if (url.matches("\\d+")) {
					api.insertPrivateMessage(PrivateMessage.this, id, uid, url,
							"", 0, "pic", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
				url = "";
			}
			return url;
		}

		@Override
		protected void onPostExecute(String response) {
			// 上传结束后隐藏窗口
			mPopupWindow.dismiss();
			// cancel and timeout get their own toasts. A numeric result reloads the newest
			// message, and anything else, including an empty string, fails Integer.valueOf and
			// shows the upload-failed toast.
			if (response.equals("cancel")) {
				showToast(Toast.LENGTH_SHORT, "操作已取消！");
			} else if (response.equals("timeout")) {
				showToast(Toast.LENGTH_SHORT, "网络连接失败！");
			} else {
				try {
					Integer.valueOf(response);
					if (!isCancelled()) {
						// 刷新私信列表
						doSearch("newmessage");
					}
				} catch (NumberFormatException e) {
					// 失败
					showToast(Toast.LENGTH_SHORT, "上传图片失败，请重试！");
				}
			}
		}

	}

	/**
	 * listView 刷新 加载 停止 显示时间
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("index", PrivateMessage.this);
	}

	/**
	 * listView 刷新
	 */
	@Override
	public void onRefresh() {
		// 查询
		doSearch("more");
	}

	/**
	 * listView 加载
	 */
	@Override
	public void onLoadMore() {
		// Load-more is disabled in onCreate; if it fires, it only resets the list indicators.
		onLoad();
	}
}
