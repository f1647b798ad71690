/*
 * Hosts a photo grid fragment for multi-selection and a pager fragment for previewing one image.
 * onCreate reads the camera, GIF, max-count and re-pick options from the intent. It then wires the
 * album button and the fragment's done button, and reads a "create" flag from the "Create"
 * preferences. The done button hands the selected paths to one of two places: the publishing
 * screen (started, or returned as the result when pickAgain is set), or the recipe creator as the
 * result. Preview opens through addImagePagerFragment and closes in onBackPressed. A receiver for
 * the finishPhotoPicker action closes the picker; it is registered in onCreate and unregistered in
 * onDestroy.
 */
package cn.calsatec.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.calsatec.R;
import cn.calsatec.fragment.ImagePagerFragment;
import cn.calsatec.fragment.PhotoPickerFragment;
import cn.calsatec.util.ClickUtils;
import cn.calsatec.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 多图选择
 */
public class PhotoPickerActivity extends FragmentActivity {
	private static final int REQUEST_CODE = 0;
	public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
	/**
	 * Used when the caller passes no EXTRA_MAX_COUNT.
	 */
	public static final int DEFAULT_MAX_COUNT = 9;
	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
	public static final String EXIT_PHOTO_PICKER = "finishPhotoPicker";
	public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
	public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
	public RelativeLayout backLayout;
	public TextView tvTitle;
	public TextView tvAllPicture;
	public int maxCount = DEFAULT_MAX_COUNT;
	public ArrayList<String> selectedPhotos = new ArrayList<String>();
	private ImageButton ibtnLeft;
	private TextView tvRight;
	private ImagePagerFragment imagePagerFragment;
	private PhotoPickerFragment pickerFragment;
	private boolean showGif = false;
	ExitReceiver exitReceiver = new ExitReceiver();
	private String topicName="";
	private String source="";
	private String recipeId;
	private boolean forCreateRecipe;
	private Context context;
	/**
	 * When true, the done button returns the publish intent as this activity's result instead of
	 * starting the publishing screen.
	 */
	public boolean pickAgain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forwarded unchanged to the publishing screen.
		recipeId=getIntent().getStringExtra("recipeId");
		boolean showCamera = getIntent()
				.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		// Set before setContentView inflates the layout and its fragments.
		setShowGif(getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false));
		setContentView(R.layout.activity_photo_picker);
		context=this;
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(EXIT_PHOTO_PICKER);
		// While this activity exists, any broadcast with this action closes it.
		registerReceiver(exitReceiver, intentFilter);
		// actionbar
		initBar();
		maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
		pickAgain = getIntent().getBooleanExtra("pickAgain", false);
		// The fragment is declared in the layout. Once it is found, the camera option is applied
		// to its grid adapter.
		if (pickerFragment == null) {
			pickerFragment = (PhotoPickerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.photoPickerFragment);
			pickerFragment.getPhotoGridAdapter().setShowCamera(showCamera);
		}
		// 顶部栏相册切换监听
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the album button hides it and toggles the fragment's album popup. When
				// opening, the popup is sized to the height of the fragment's root view.
				tvTitle.setText("本地相册");
				backLayout.setVisibility(View.GONE);
				if (pickerFragment.listPopupWindow.isShowing()) {
					pickerFragment.listPopupWindow.dismiss();
				} else {
					pickerFragment.listPopupWindow.setHeight(Math
							.round(pickerFragment.rootView.getHeight()));
					pickerFragment.listPopupWindow.show();
				}
			}
		});
		// 完成按钮监听
		pickerFragment.tvRight.setOnClickListener(new OnClickBarListener());
		// 判断是否创建菜谱标记
		SharedPreferences createPrefs=getActivity().getSharedPreferences("Create", Context.MODE_PRIVATE);
		// The flag comes from shared preferences rather than the intent. Whether done goes to the
		// recipe creator depends on what was last stored under "create", and it is false if
		// nothing was ever written.
		forCreateRecipe=createPrefs.getBoolean("create", false);
	}

	private void initBar() {
		ibtnLeft = $(R.id.actionbar_left);
		tvTitle = $(R.id.actionbar_title);
		tvAllPicture = $(R.id.tv_all_picture);
		backLayout = $(R.id.backlayout);

		ibtnLeft.setImageResource(R.mipmap.ic_close);
		tvTitle.setText("选择图片");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String topic = bundle.getString("topicName");
			if (topic != null) {
				// Each '#' in the topic name becomes '*' before the name is forwarded to the
				// publishing screen.
				topicName = topic.replace('#', '*');
			}
			// source becomes null if the bundle lacks this key, and keeps its empty default when
			// there is no bundle at all.
			source=bundle.getString("source");
		}

		ibtnLeft.setOnClickListener(new OnClickBarListener());

	}

	/**
	 * Shared by the close/back button and the done button; the clicked view's id picks the branch.
	 */
	class OnClickBarListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_left:
				// During preview the left button acts as back and closes the preview; otherwise it
				// closes the picker.
				if (pickerFragment.isPreviewing) {
					onBackPressed();
				} else {
					finish();
				}
				break;
			case R.id.actionbar_right:
				// Repeated quick taps are ignored so the next screen is not opened twice.
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				ArrayList<String> selectedPhotos = pickerFragment
						.getPhotoGridAdapter().getSelectedPhotoPaths();
				// With no photo selected, only a toast is shown and the picker stays open.
				if (selectedPhotos.size()>0) {
					if (forCreateRecipe==false) {
						Intent intent=new Intent(getActivity(), PublishActivity.class);
						intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selectedPhotos);
						intent.putExtra("topicName", topicName);
						intent.putExtra("source", source);
						intent.putExtra("recipeId", recipeId);
						// With pickAgain the intent is only set as the result, so the caller reads
						// the paths under SELECTED_PHOTOS. Otherwise the publishing screen is
						// started. The picker finishes in both cases.
						if (pickAgain) {
							setResult(RESULT_OK, intent);//pickagain 代表重新选取
						}else {
							startActivity(intent);
						}
						finish();
					}else {
						// For the recipe creator the paths go back under the key "photo".
						Intent intent2=new Intent(getActivity(), CreateRecipeActivity.class);
						intent2.putStringArrayListExtra("photo", selectedPhotos);
						setResult(RESULT_OK, intent2);
						finish();
					}

				}else {
					ToastUtil.show("至少选择一张图片~");
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open preview. The exit animation runs and pops the back-stack entry
		// added by addImagePagerFragment when it ends, while the preview flag and album button are
		// reset at once.
		if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
			imagePagerFragment.runExitAnimation(new Runnable() {
				public void run() {
					if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
						getSupportFragmentManager().popBackStack();
					}
				}
			});
			pickerFragment.isPreviewing = false;
			backLayout.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	public void addImagePagerFragment(ImagePagerFragment imagePagerFragment) {
		this.imagePagerFragment = imagePagerFragment;
		// Added to the back stack so that popping it brings back the grid.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container_photo_picker, this.imagePagerFragment)
				.addToBackStack(null).commit();
	}

	public void changeTitleBarState(boolean isPreview) {
		if (isPreview) {
			ibtnLeft.setImageResource(R.drawable.tab_go_back);
			tvTitle.setText("预览图片");
		} else {
			ibtnLeft.setImageResource(R.mipmap.ic_close);
			tvTitle.setText("选择图片");
		}
	}

	public boolean isShowGif() {
		return showGif;
	}

	public void setShowGif(boolean showGif) {
		this.showGif = showGif;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
	class ExitReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter only admits this one.
			if(TextUtils.equals(EXIT_PHOTO_PICKER, intent.getAction())){
				PhotoPickerActivity.this.finish();
			}
		}
		
	}
	
	/**
	 * Lets the inner listener classes reach the activity, since inside them "this" is the
	 * listener.
	 */
	public PhotoPickerActivity getActivity() {
		return PhotoPickerActivity.this;
	}
}
