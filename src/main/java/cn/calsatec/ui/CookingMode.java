/*
 * Shows a recipe's cooking steps one per page in a vertical pager, with a clickable step-number
 * strip, previous/next buttons and a countdown timer. onCreate inflates the three popup views and
 * reads the start step and recipe JSON from the intent. doSearch then parses the JSON and posts
 * updateView, which builds the strip and pages once onCreate has returned. setpNum, the shared
 * current-step index, is kept in line with the pager by the page listener. The timer is a
 * one-second Runnable on handlers: the picker popup sets secondsTimes, the clock popup pauses,
 * continues or cancels it, and reaching zero plays a sound and shows a step popup.
 */
package cn.calsatec.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.adapter.VerticalPagerAdapter;
import cn.calsatec.bean.NewRecipeDetailPo;
import cn.calsatec.bean.StepPo;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.ui.adapter.NumericWheelAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.ShowToast;
import cn.calsatec.view.RoundedImageView;
import cn.calsatec.view.VerticalViewPager;
import cn.calsatec.widget.OnWheelChangedListener;
import cn.calsatec.widget.OnWheelScrollListener;
import cn.calsatec.widget.WheelView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CookingMode extends EcookActivity {
	/**
	 * Used only to post the page build in updateView; timer ticks go through the separate handlers
	 * queue.
	 */
	private Handler handler;
	
	/**
	 * Page views in step order, appended by setSetpView and read directly by MyPagerAdapter.
	 */
	private List<View> listViews;
	private VerticalViewPager mPager;// 页卡内容
	/**
	 * Zero-based index of the step on screen; set from the intent, then on each page selection,
	 * and read by the strip, pre/next, showBigImage and showTimePop.
	 */
	private int setpNum;
	private LayoutInflater mInflater;
	private LinearLayout textLayout;
	private LinearLayout usedBtn;
	private LinearLayout tipsBtn;
	private RelativeLayout nextBtn;
	private RelativeLayout preBtn;
	private NewRecipeDetailPo detailPo;
	private DisplayTool tool;
	private ImageView closeLayout;
	private ShowToast showToast;
	private String recpice;
	private LinearLayout time_btn;
	/**
	 * Zero-based start page from the numid extra; stays 0 when the extra is missing or empty, and
	 * is reapplied each time setSetpView resets the adapter.
	 */
	private int sta;
	private ImageView next_image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_cook_mode);
		handler = new Handler();
		showToast = new ShowToast(this);
		tool = new DisplayTool(CookingMode.this);

		// The three popup contents are inflated once here and reused every time their popup opens.
		contentView = LayoutInflater.from(CookingMode.this).inflate(
				R.layout.clock_popwindow, null);
		timeView = LayoutInflater.from(CookingMode.this).inflate(
				R.layout.timer_popwindow, null);
		// Tapping the picker's backdrop closes it without starting the timer.
		timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timepopupWindow.dismiss();
			}
		});
		stepPopView = LayoutInflater.from(CookingMode.this).inflate(
				R.layout.step_popwindow, null);
		// setTextNum later writes the recipe name into recipeName, which this call looks up in the
		// step popup.
		initStepPopupWindow();
		stepPopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				steppopupWindow.dismiss();
			}
		});

		Bundle bundle = getIntent().getExtras();

		// numid must hold a 1-based step number as text, so "3" opens the third step at index 2.
		String pnum = (String) bundle.get("numid");

		if (pnum != null && pnum.length() > 0) {
			sta = setpNum = Integer.valueOf((String) bundle.get("numid")) - 1;
		} else {
			setpNum = 0;
		}
		next_image = (ImageView) findViewById(R.id.next_image);
		// 菜谱Json
		recpice = (String) bundle.get("recpice");

		// 页面显示内容列表
		listViews = new ArrayList<View>();
		// 翻页页面
		mPager = (VerticalViewPager) findViewById(R.id.vPager);
		// 页面填充数据
		mInflater = getLayoutInflater();

		textLayout = (LinearLayout) findViewById(R.id.textLayout);

		closeLayout = (ImageView) findViewById(R.id.finish);
		closeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		time_btn = (LinearLayout) findViewById(R.id.time_btn);
		time_btn.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isTime stays true from starting a countdown until it is cancelled or runs out,
				// so during that time this button reopens the running clock instead of the wheel
				// picker.
				if (!isTime) {
					showTimePop();
				} else {
					showPop();
				}
			}
		});

		preBtn = (RelativeLayout) findViewById(R.id.pre_btn);
		preBtn.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View v) {
				pre();
			}
		});

		nextBtn = (RelativeLayout) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View v) {
				next();
			}
		});

		// 准备
		usedBtn = (LinearLayout) findViewById(R.id.used_btn);
		usedBtn.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MaterialMode gets the raw recipe JSON string, not the parsed detailPo.
				Intent intent = new Intent(CookingMode.this,
						MaterialMode.class);
				intent.putExtra("recpice", recpice);

				startActivity(intent);
			}
		});

		// 小贴士
		tipsBtn = (LinearLayout) findViewById(R.id.tips_btn);
		tipsBtn.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TipsMode is opened only when the recipe parsed and has at least one tip;
				// otherwise a toast says there are none.
				if (detailPo != null && detailPo.getTipList().size() > 0) {
					Intent intent = new Intent(CookingMode.this,
							TipsMode.class);
					intent.putExtra("recpice", recpice);

					startActivity(intent);
				} else {
					showToast.showToast("该菜谱没有小贴士");
				}

			}
		});

		// doSearch only posts the page build, so the popup set-up below still finishes before the
		// strip and pages are filled.
		doSearch();

		initPopupWindow();

		initTimePopupWindow();

	}

	// 时钟弹出框
	public PopupWindow popupWindow;
	public PopupWindow steppopupWindow;
	public PopupWindow timepopupWindow;

	private View contentView;
	private View timeView;
	private View stepPopView;

	private ImageView cancel;
	// 继续图标
	private ImageView continueImage;

	private TextView tv_continue;

	private TextView time;

	private TextView recipeName;
	private TextView determine;
	private TextView stepTextView;

	private TextView start_timer;

	// 显示时钟弹出框
	private void showPop() {
		// Setting isTime lets the final tick play the alarm; cancel and the zero tick clear it
		// again.
		isTime = true;
		popupWindow.showAtLocation((View) this.findViewById(R.id.textView),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 显示步骤提示弹出框
	private void showStepPop() {
		steppopupWindow.showAtLocation((View) this.findViewById(R.id.textView),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 显示定时设置弹出框
	private void showTimePop() {
		// Opening the picker resets the clock popup to its running look and copies the current
		// step into the step popup as "n.details", e.g. "2.…" at index 1, so the alarm later shows
		// the step that was on screen when the timer was set.
		isTiming = true;
		tv_continue.setText("暂停计时");
		continueImage.setImageResource(R.drawable.button_pausetimer);
		if (detailPo != null && setpNum < detailPo.getStepList().size()) {
			int num = setpNum;
			stepTextView.setText((num + 1) + "." + detailPo.getStepList().get(num).getDetails());
		}
		timepopupWindow.showAtLocation((View) this.findViewById(R.id.textView),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	final int DIALOG_TIME = 0;
	private Boolean isTime = false;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;

	/**
	 * Last values read from the wheels, 0 to 23 hours and 0 to 59 minutes, used when the timer
	 * starts.
	 */
	private int houreInt = 0;
	private int minuInt = 0;

	private void initTimePopupWindow() {
		WheelView hours = (WheelView) timeView.findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setLabel("小时");
		final WheelView mins = (WheelView) timeView.findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel("分钟");
		mins.setCyclic(true);

		start_timer = (TextView) timeView.findViewById(R.id.start_timer);

		start_timer.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {
				timepopupWindow.dismiss();
				// Converts the wheels to seconds, e.g. 1 hour 5 minutes gives 3600 + 300 = 3900;
				// any pending tick is removed first so only one tick chain runs.
				secondsTimes = houreInt * 3600 + minuInt * 60;
				handlers.removeCallbacks(runnable);
				handlers.postDelayed(runnable, 1000);
				showPop();
			}
		});

		OnWheelChangedListener listener = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While a wheel is still scrolling the values are left alone; onScrollingFinished
				// reads both wheels once it settles.
				if (!timeScrolled) {
					timeChanged = true;

					houreInt = hours.getCurrentItem();
					minuInt = mins.getCurrentItem();

					timeChanged = false;
				}
			}
		};
		hours.addChangingListener(listener);
		mins.addChangingListener(listener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;

				houreInt = hours.getCurrentItem();
				minuInt = mins.getCurrentItem();

				timeChanged = false;
			}
		};

		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);

		timepopupWindow = new PopupWindow(timeView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		timepopupWindow.setTouchable(true);
		timepopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("touchlog", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		timepopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.translucence_white));
	}

	// 初始化时钟弹出框
	private void initPopupWindow() {
		time = (TextView) contentView.findViewById(R.id.time_tv);

		// 继续 图标
		continueImage = (ImageView) contentView.findViewById(R.id.time_continu);
		tv_continue = (TextView) contentView.findViewById(R.id.tv_continue);

		cancel = (ImageView) contentView.findViewById(R.id.cancel);

		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		continueImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pausing only clears isTiming; the pending tick then stops reposting itself.
				// Continuing drops any pending tick and posts a fresh one.
				if (isTiming) {
					tv_continue.setText("继续计时");
					continueImage
							.setImageResource(R.drawable.button_continuetimer);
					isTiming = false;
				} else {
					isTiming = true;
					handlers.removeCallbacks(runnable);
					handlers.postDelayed(runnable, 1000);
					tv_continue.setText("暂停计时");
					continueImage
							.setImageResource(R.drawable.button_pausetimer);
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zeroing secondsTimes and clearing isTime lets a tick that is still queued run
				// out: it sees zero seconds with isTime false, so it neither reposts nor plays the
				// alarm.
				isTime = false;
				secondsTimes = 0;
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("touchlog", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.translucence_white));
	}

	private void initStepPopupWindow() {
		recipeName = (TextView) stepPopView.findViewById(R.id.name);
		determine = (TextView) stepPopView.findViewById(R.id.ok);
		stepTextView = (TextView) stepPopView.findViewById(R.id.step);
		steppopupWindow = new PopupWindow(stepPopView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				steppopupWindow.dismiss();
			}
		});

		steppopupWindow.setTouchable(true);
		steppopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("touchlog", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		steppopupWindow.setTouchable(true);

		steppopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.translucence_white));
	}

	/**
	 * 这里推荐放在 onResume() 方法体中；需要与 onPause() 结合使用，否则无法保证页面时长的统计的准确性。
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onDestroy() {
		// Removes the queued tick so the timer stops firing once the activity is destroyed.
		handlers.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * 方法描述：解析菜谱Json并更新页面
	 */
	private void doSearch() {
		// Parses the JSON passed in the intent; a null result leaves detailPo null, which the tips
		// button and showTimePop check before use.
		detailPo = JsonToObject.jsonToNewRecipeDetailPo(recpice);

		if (detailPo != null) {
			// 更新页面
			updateView();
		} else {
			showToast("网络链接有误");
		}
	}

	/**
	 * 更新UI
	 * 
	 */
	private void updateView() {
		// Runs from the main-thread queue after onCreate returns; an exception while building is
		// only printed, leaving the strip or pages partly built.
		handler.post(new Runnable() {
			public void run() {
				try {
					// 菜谱数据

					setTextNum();
					setSetpView();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds one 25sp number label per step, grey except the label at setpNum, which is white and
	 * bold; a label's click parses its own text back to a page index, so label "4" selects page 3.
	 */
	private void setTextNum() {
		int step_size;
		
		// Old labels are cleared first because this runs again on every page selection.
		textLayout.removeAllViews();
		step_size = detailPo.getStepList().size();
		recipeName.setText(detailPo.getName());
		for (int i = 0; i < step_size; i++) {
			TextView textView = new TextView(this);
			String val = "" + (i + 1);
			if (i != setpNum) {
				textView.setText(val);
				textView.setTextSize(25);
				textView.setTextColor(getResources()
						.getColor(R.color.aaaaaa));
			} else {
				textView.setTextSize(25);
				textView.setTextColor(getResources().getColor(
						R.color.white));
				SpannableString ss = new SpannableString(val);
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(),
			            0);
				textView.setText(ss);
			}

			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = ((TextView) v).getText().toString();
					mPager.setCurrentItem((Integer.valueOf(text) - 1));
				}
			});
			textLayout.addView(textView);
		}
	}

	/**
	 * Inflates one page per step in step order, so a page index equals the step index used by
	 * setpNum, the strip and showBigImage.
	 */
	private void setSetpView() {
		for (StepPo stepPo : detailPo.getStepList()) {
			View view = mInflater.inflate(R.layout.cooking_item, null);
			String val = stepPo.getDetails();
			TextView textView = (TextView) view.findViewById(R.id.stepView);
			textView.setText(val);
			ImageView stepImage = (RoundedImageView) view
					.findViewById(R.id.stepImage);
			((RoundedImageView) stepImage).setCornerRadius(10f);
			((RoundedImageView) stepImage).setBorderWidth(0f);

			((RoundedImageView) stepImage)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showBigImage();
						}
					});

			if (stepPo.getImageid() != null && stepPo.getImageid().length() > 0) {
				stepImage.setVisibility(View.VISIBLE);
				String imageUrl = Constant.RECIPEPIC + stepPo.getImageid()
						+ ".jpg!m720";
				ImageLoader.getInstance().displayImage(imageUrl, stepImage,
						getDisplayImageOptions());
				new Api().getImageSizeByid(stepPo.getImageid(), this);
				// The image box is the screen width less 100dp, with height in a 382:518 ratio;
				// e.g. a 1080px screen at 3x density gives 1080 - 300 = 780 wide and 780 * 382 /
				// 518.0 ≈ 575 high.
				LayoutParams params = stepImage.getLayoutParams();
				int screenWidth = displayTool.getwScreen();
				screenWidth = screenWidth - displayTool.dip2px(100.0);
				params.height = (int) (screenWidth * 382 / 518.0);
				params.width = screenWidth;
			} else {
				if (stepImage != null && stepImage.getDrawable() != null) {
					stepImage.setImageDrawable(null);
					stepImage.setVisibility(View.GONE);
				}
			}
			listViews.add(view);

			// The adapter is replaced after each page is added, so when the loop ends it covers
			// every step and the pager sits on sta.
			mPager.setAdapter(new MyPagerAdapter(listViews));

			mPager.setCurrentItem(sta);

			mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
	}

	private void showBigImage() {
		// Uses setpNum, the selected page, since only the visible page's image can be tapped.
		StepPo stepPo = detailPo.getStepList().get(setpNum);

		Intent intent = new Intent(this, ViewPhoto.class);

		intent.putExtra("_id", stepPo.getImageid());
		startActivity(intent);
	}

	/**
	 * Serves the prebuilt views in listViews: instantiateItem adds the stored view itself and
	 * returns it as the page key, hence the identity check in isViewFromObject, and destroyItem
	 * only detaches it, so pages are reused rather than inflated again.
	 */
	private class MyPagerAdapter extends VerticalPagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((VerticalViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((VerticalViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 当前页的下标（从0开始）
		public void onPageSelected(int position) {
			// Stores the selected page as the current step and redraws the strip to highlight it.
			setpNum = position;

			try {
				setTextNum();
			} catch (Exception e) {
			}

			// The first page hides the previous button; the last page hides the next arrow and
			// clears the next button's background.
			if (setpNum == 0) {
				next_image.setVisibility(View.VISIBLE);
				preBtn.setVisibility(View.GONE);
			} else {
				preBtn.setVisibility(View.VISIBLE);
			}

			if (setpNum == detailPo.getStepList().size() - 1) {
				nextBtn.setBackgroundResource(0);
				next_image.setVisibility(View.GONE);
			} else {
				next_image.setVisibility(View.VISIBLE);
			}
		}

		// 该方法在滑动时触发，随着滑动过程不断的被触发
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Carries only the timer Runnable, so removeCallbacks(runnable) here touches nothing else.
	 */
	Handler handlers = new Handler();
	/**
	 * Remaining countdown in whole seconds; lowered once per tick and zeroed by cancel.
	 */
	private long secondsTimes = 0;

	private void pre() {
		mPager.setCurrentItem(setpNum - 1);
	}

	private void next() {
		mPager.setCurrentItem(setpNum + 1);
	}

	/**
	 * Treats the value as seconds and splits it into hours, minutes and seconds without zero
	 * padding, e.g. 3725 gives 62 minutes 5 seconds, then 1 hour 2 minutes, shown as "1:2:5"; the
	 * text is also written into the clock popup.
	 */
	public String formatLongToTimeStr(Long millisecond) {

		// secondsTimes is set no higher than 23 * 3600 + 59 * 60 = 86340, which fits in an int.
		int second = millisecond.intValue();
		int minute = 0;
		int hour = 0;
		String strtime = "";
		if (second >= 60) {
			minute = second / 60; // 取整
			second = second % 60; // 取余
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		strtime = hour + ":" + minute + ":" + second;
		time.setText(strtime);
		return strtime;
	}

	/**
	 * False only while the clock is paused; a tick that sees it false neither reposts nor fires
	 * the alarm.
	 */
	private Boolean isTiming = true;

	private DisplayTool displayTool = new DisplayTool();

	/**
	 * Each tick lowers secondsTimes by one, redraws the clock and reposts itself one second later
	 * while time remains and the clock is running. The tick that reaches zero while running, with
	 * isTime set, plays the default RingtoneManager sound of type 2, then closes the clock and
	 * shows the step popup that showTimePop filled in.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			if (secondsTimes > 0) {
				--secondsTimes;
			}

			formatLongToTimeStr(secondsTimes);

			if (secondsTimes > 0 && isTiming) {
				handlers.postDelayed(this, 1000);
			}
			if (secondsTimes == 0 && isTiming) {
				if (isTime) {
					// isTime is cleared first so the alarm plays once per countdown.
					isTime = false;
					MediaPlayer mediaPlayer = new MediaPlayer();
					// The player releases itself when the sound finishes.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					try {

						mediaPlayer.setDataSource(CookingMode.this,
								RingtoneManager.getDefaultUri(2));
						mediaPlayer.prepare();
						mediaPlayer.start();

					} catch (Exception e) {
						e.printStackTrace();
						mediaPlayer.release();
						popupWindow.dismiss();
						showStepPop();
					}

					popupWindow.dismiss();
					showStepPop();
				}

			}
		}
	};

}
