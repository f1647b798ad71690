/*
 * Builds full-screen popup windows for sharing content or adding it to a collection. Each
 * showTopWindow overload copies fields from its source object into a ContentBean kept in map and
 * records id, type and isSave. It then inflates either the share layout (inintShareTopWindow) or
 * the collect layout (initSaveTopWindow) and shows it centred over the activity view whose id it
 * is given. The share window's "more" button passes map to PublishActivity. The collect window
 * fills a group spinner from preferences, stores the item through insertItem and broadcasts the
 * outcome. Once registered, a broadcast receiver waits for a share-result action and reports the
 * share to the server in an AsyncTask that uses the stored id and type.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import cn.calsatec.R;
import cn.calsatec.bean.CollectionSortPo;
import cn.calsatec.bean.CommodityPo;
import cn.calsatec.bean.ContentBean;
import cn.calsatec.bean.NewRecipeDetailPo;
import cn.calsatec.bean.OnlineTeachIntroBean;
import cn.calsatec.bean.Result;
import cn.calsatec.data.DiaryDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.model.SpecialDetailsBean;
import cn.calsatec.model.TalkItem;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.RecipeSort;
import cn.calsatec.ui.activities.PublishActivity;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ShowToast;
import cn.calsatec.util.Synchronous;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CustomProgressDialog;
import cn.calsatec.view.TopWindowButton;

import java.util.ArrayList;
import java.util.List;

public class RecipeShareAndCollect {

	/**
	 * Rebuilt on every show; the click handlers dismiss whichever window was built last.
	 */
	public PopupWindow mPopupWindow;

	private Activity context;
	private LayoutInflater inflater;
	/**
	 * At most one progress dialog is kept, because showProgress cancels the previous one before
	 * creating another.
	 */
	private CustomProgressDialog cpreDialog = null;
	private MessageHandler messageHandler;
	private ShowToast st;
	
	/**
	 * Collection groups parsed from preferences by initMySpinner; the confirm handler searches it
	 * to turn the chosen group name into an id. It stays null until a non-empty saved list has
	 * been read.
	 */
	private List<CollectionSortPo> collecitonSortList;
	/**
	 * Content of the popup currently shown; each showTopWindow call replaces it, and the click
	 * handlers read it later, so the most recent call decides what is shared or saved.
	 */
	private ContentBean map;
	private DiaryDbAdapter mDbHelper;
	/**
	 * Display text of the spinner item last chosen; it stays null until the selection listener
	 * fires.
	 */
	private String selected;
	/**
	 * Group id sent with the save; it is reset to "" on each confirm and stays "" when the default
	 * group or an unknown name is chosen.
	 */
	private String sortid;
	private boolean isSave;
	/**
	 * Action the share-result receiver filters on.
	 */
	private final String ACTION_NAME = "微信分享";

	/**
	 * Request code passed to startActivityForResult when the group editor is opened.
	 */
	private final int EDIT_COLLECTIONSORT = 9;
	/**
	 * Content id later sent by shareRecipeResult; some overloads fill it from the content id,
	 * others from their name argument.
	 */
	private String id;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private TopWindowButton topwindowButton;
	

	/**
	 * Both constructors do the same setup. The context must be an Activity because findViewById,
	 * startActivityForResult and getTitle are called on it.
	 */
	public RecipeShareAndCollect(EcookActivity activity) {
		this.context = activity;
		
		topwindowButton = new TopWindowButton(activity);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		sharedPreferencesUtil = new SharedPreferencesUtil();
		
		st = new ShowToast(activity);
		messageHandler = new MessageHandler(st);
		
	}

	public RecipeShareAndCollect(Activity activity) {
		this.context = activity;

		topwindowButton = new TopWindowButton(activity);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		sharedPreferencesUtil = new SharedPreferencesUtil();
		
		st = new ShowToast(activity);
		messageHandler = new MessageHandler(st);
		
	}
	
	/**
	 * Cancels any earlier dialog first, so repeated calls do not stack progress dialogs.
	 */
	protected void showProgress(Context appContext) {
		if(cpreDialog!=null){
			cpreDialog.cancel();
		}
		cpreDialog = new CustomProgressDialog(appContext);
		cpreDialog.show();
	}
	
	/**
	 * Only dismisses a dialog that is still showing, so calling it twice is harmless.
	 */
	protected void dismissProgress() {
		if(cpreDialog!=null && cpreDialog.isShowing()){
			cpreDialog.dismiss();
		}
	}
	
	

	/**
	 * 话题和作业的分享+收藏
	 * @param layoutId 一般来讲有分享和收藏2种。根据是否显示PopupWindow来分
	 * @param name 话题的名字
	 * @param id  话题的id
	 * @param homeworkId 作业的Item的id
	 * @param topicName 话题的名字
	 * @param topicContent 话题的内容
	 * @param homeworkcontent 作业的话题内容
	 * @param topicImageId 话题的图片id(必须)
	 * @param Position  PopupWindow显示的位置
	 * @param isWidget  是否收藏了
	 */
	public void showTopWindow(int layoutId, String name, String id, 
			String homeworkId, String topicName,
			String topicContent,
			String homeworkcontent,
			String topicImageId, String homeworkImageId, int Position, boolean isWidget , boolean isTopic , String types) {
		// Url, content and name are filled only when topicName is non-empty; otherwise the bean
		// gets only an id and an image id.
		map = new ContentBean();
		if (topicName != null && topicName.length() > 0) {
			if(isTopic){
				//话题的页面(talktopic.html)
				//url
				String url = Api.ECOOK + "/m/talktopic.html?id=" + id;
				map.setUrl(url);
				//content
				if(topicContent != null && topicContent.length()>0 && !"null".equals(topicContent)){
					// For example, topicName "Cake" with content "Easy" gives "#Cake#Easy"; the
					// literal string "null" counts as no content.
					String talkContent = "#"+topicName+"#"+topicContent;
					map.setContent(talkContent);
				}else{
					map.setContent("#"+topicName+"#");
				}
			}else{
				//作业的详细页面
				//url
				String url = Api.ECOOK + "/share/homework?id="+homeworkId;
				map.setUrl(url);
				//content
				if(homeworkcontent != null && homeworkcontent.length()>0 && !"null".equals(homeworkcontent)){
					map.setContent(homeworkcontent);
				}
			}
			//name(保持一致)
			if(topicName.length() > 5){
				name = "#"+topicName.substring(0,5);
				map.setName(name);
			}else{
				name = "#"+topicName+"#";
				map.setName(name);
			}
			
			
		}
		//id( 1 话题的 2 作业的——保持一致)
		map.setId(id);
		// Kept for shareRecipeResult, which reports the share under this id.
		this.id = id;
		this.type = types;
		
		//imageid(话题和作业的默认图都是22131109)
		if(isTopic){
			if (topicImageId != null && topicImageId.length() > 0&& !"null".equals(topicImageId)) {
				map.setImageid(topicImageId);
			} else {
				// 默认话题的图片
				map.setImageid("22131109");
			}
		}else{
			if(homeworkImageId != null && homeworkImageId.length() > 0 && !"null".equals(homeworkImageId)){
				map.setImageid(homeworkImageId);
			}else{
				map.setImageid("22131109");
			}
		}
		this.isSave = isWidget;
		
		inintShareTopWindow(layoutId);

		// Position must be the id of a view in the activity; the window is centred over that
		// view's window.
		mPopupWindow.showAtLocation((View) context.findViewById(Position),Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}
	
	/**
	 * Starts as "0"; every overload except the ContentBean one overwrites it, so that overload
	 * reports the type left by the previous call.
	 */
	private String type = "0";


	/**
	 * 视频以及评论的分享
	 * 
	 * @param layoutId
	 * @param Position
	 * @param description
	 * @param himg
	 * @param title
	 * @param url
	 */
	public void showTopWindow(int layoutId, int Position, String description,
			String himg, String title, String url, String id , String types) {
		// This overload does not touch id or isSave, so both keep the values from any earlier
		// call.
		map = new ContentBean();
		map.setName(title);
		map.setUrl(url);
		map.setImageid(himg);
		map.setId(id);
		map.setContent(description);
		this.type = types;
		inintShareTopWindow(layoutId);

		mPopupWindow.showAtLocation((View) context.findViewById(Position),Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}
	
	/**
	 * 商品的分享
	 * @param layoutId
	 * @param Position
	 * @param po
	 */
	public void showTopWindow(int layoutId, int Position, CommodityPo po , String types ) {
		// Unlike the other overloads, this one also copies the time and editor name for the
		// publish screen.
		map = new ContentBean();
		map.setName(po.getTitle());
		map.setUrl(po.getUrl());
		map.setImageid(po.getImageid());
		map.setId(po.getId());
		map.setContent(po.getDescription());
		map.setGettime(po.getAddtime());
		map.setAuthor(po.getEditorname());
		this.type = types;
		
		inintShareTopWindow(layoutId);

		mPopupWindow.showAtLocation((View) context.findViewById(Position),Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}
	
	private OnlineTeachIntroBean.OnlineTeachIntroPro onlineTeachIntroPro;

	/**
	 * 线上的分享
	 * @param layoutId
	 * @param Position
	 * @param pro
	 */
	public void showTopWindow(int layoutId, int Position , OnlineTeachIntroBean.OnlineTeachIntroPro pro , String types) {
		onlineTeachIntroPro = pro;		
		map = new ContentBean();
		map.setImageid(pro.getHimg());
		map.setName(pro.getTitle());
		// Appending "" turns the id into a String whatever type getId returns.
		String url = "http://www.recipe-site.example/share/onlineteach/" + pro.getId()+".html";
		map.setUrl(url);
		map.setId(pro.getId()+"");
		this.type = types;
		inintShareTopWindow(layoutId);

		mPopupWindow.showAtLocation((View) context.findViewById(Position),Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}


	/**
	 * 话题和作业的收藏
	 * @param layoutId
	 * @param point
	 * @param position
	 * @param isWidget
	 */
	public void showTopWindow(int layoutId, TalkItem point, String name, int position,
			boolean isWidget ,String types){
		map = new ContentBean();
		
		// For ordinary posts the first entry of the comma list is used ("11,12,13" gives "11");
		// for "share" posts the attachment's image is used instead.
		if(!point.getContentType().equals("share")){
			if(point.getImageids() != null &&  point.getImageids().length() > 0){
				String ids[] = point.getImageids().split(",");
				map.setImageid(ids[0]);
			}
		}else{
			if(point.getAttachment().getImageid() != null){
				map.setImageid(point.getAttachment().getImageid());
			}
		}
		
		String phoneUrl = "";
		if(point != null && point.getId() != null && point.getId().length() > 0){
			phoneUrl = Api.ECOOK+"/m/talk.html?id="+point.getId();
		}
		this.type = types;
		
		map.setUrl(phoneUrl);
		map.setEditname(point.getUsername());//发布者
		
		if (point != null && point.getText() != null) {
			// Content is copied before the text is shortened below, so content keeps the full
			// text.
			map.setContent(point.getText());
		}
		
		map.setId(point.getId());
		
		// This shortens the caller's TalkItem in place: "Hello world" becomes "Hello...", and that
		// becomes the popup name.
		if(point.getText() != null && point.getText().length() > 5){
			point.setText(point.getText().substring(0,5)+"...");
		}

		if (point.getText() != null && point.getText().trim().length() > 0) {
			map.setName(point.getText());
		} else {
			map.setName(point.getText());
		}

		if (point.getUsername() != null) {
			map.setAuthorname(point.getUsername());
		}

		this.isSave = isWidget;
		// Here id holds the name argument, not the post id, and shareRecipeResult reports it.
		this.id = name;

		// Any other layout id builds no new window, so the previously built mPopupWindow is the
		// one shown.
		if(layoutId == R.layout.popwindows_share){
			inintShareTopWindow(layoutId);
		}else if(layoutId == R.layout.savepopwindows || layoutId == R.layout.savepopwindows_landscape){
			initSaveTopWindow(map ,layoutId);
		}
		mPopupWindow.showAtLocation((View) context.findViewById(position),Gravity.CENTER, 0, 0);
		mPopupWindow.update();
		
	}

	/**
	 * 专题的显示
	 * @param layoutId
	 * @param specialDetailsBean
	 * @param name
	 * @param position
	 * @param isWidget
	 */
	public void showTopWindow(int layoutId,SpecialDetailsBean specialDetailsBean,String name,int position,boolean isWidget , String type){
		String url = "" ;
		if(specialDetailsBean != null && specialDetailsBean.getId() != null && specialDetailsBean.getId().length() > 0){
			// The url stays empty unless the special has a non-empty id.
			url = Api.ECOOKSHARE+"/share?id="+specialDetailsBean.getId();
		}
		
		map = new ContentBean();
		map.setUrl(url);
		map.setEditname(specialDetailsBean.getUsernickname());
		map.setImageid(specialDetailsBean.getImageid());
		
		this.type = type;
		
		if (specialDetailsBean != null && specialDetailsBean.getDescription() != null) {
			String content ;
			// Descriptions longer than 100 characters are cut to their first 99; for example, a
			// 150-character text keeps 99 characters, while one of exactly 100 is kept whole.
			if(specialDetailsBean.getDescription().length() > 100){
				content = specialDetailsBean.getDescription().substring(0, 99);
			}else{
				content = specialDetailsBean.getDescription();
			}
			map.setContent(content);
		}
		
		map.setId(specialDetailsBean.getId());
		
		map.setName(specialDetailsBean.getName());
		
		this.isSave = isWidget;
		this.id = name;

		if(layoutId == R.layout.popwindows_share){
			inintShareTopWindow(layoutId);
		}else if(layoutId == R.layout.savepopwindows || layoutId == R.layout.savepopwindows_landscape){
			initSaveTopWindow(map ,layoutId);
		}
		mPopupWindow.showAtLocation((View) context.findViewById(position),
				Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}
	
	/**
	 * 详细菜谱的显示以及收藏和分享
	 * @param layoutId
	 * @param bean
	 * @param name
	 * @param position
	 * @param isWidget
	 */
	public void showTopWindow(int layoutId, NewRecipeDetailPo bean,
			String name, int position, boolean isWidget , String type) {
		if(bean != null && bean.getId() != null && bean.getId().length() > 0){
			// The share url is written back into the caller's bean before being copied.
			bean.setUrl(Api.ECOOKSHARE+"/recipeDetail/"+bean.getId());
		}
		
		map = new ContentBean();
		if (bean != null && bean.getUrl() != null) {
			map.setUrl(bean.getUrl());
		}
		map.setEditid(bean.getAuthorid());
		map.setEditname(bean.getAuthorname());
		map.setImageid(bean.getImageid());
		if (bean != null && bean.getDescription() != null) {
			String content ;
			if(bean.getDescription().length() > 100){
				content = bean.getDescription().substring(0, 99);
			}else{
				content = bean.getDescription();
			}
			map.setContent(content);
		}
		map.setId(bean.getId());
		
		map.setName(bean.getName());
		
		this.isSave = isWidget;
		this.id = name;
		this.type = type;

		if (layoutId == R.layout.popwindows_share) {
			inintShareTopWindow(layoutId);
		} else if (layoutId == R.layout.savepopwindows
				|| layoutId == R.layout.savepopwindows_landscape) {
			initSaveTopWindow(map, layoutId);
		}
		mPopupWindow.showAtLocation((View) context.findViewById(position),
				Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}
	
	/**
	 * 通用ContentBean的分享和收藏
	 * @param name
	 * @param position
	 * @param isWidget
	 */
	public void showTopWindow(int layoutId,ContentBean bean,String name,int position,boolean isWidget){
		if(bean != null && bean.getId() != null && bean.getId().length() > 0){
			bean.setUrl(Api.ECOOKSHARE+"/recipeDetail/"+bean.getId());
		}
		bean.setName(bean.getName());
		// map is the caller's own bean, so later changes such as setType in the "more" handler
		// affect that object.
		map = bean;
		this.isSave = isWidget;
		this.id = name;

		if (layoutId == R.layout.popwindows_share) {
			inintShareTopWindow(layoutId);
		} else if (layoutId == R.layout.savepopwindows
				|| layoutId == R.layout.savepopwindows_landscape) {
			initSaveTopWindow(map, layoutId);
		}
		mPopupWindow.showAtLocation((View) context.findViewById(position),
				Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}

	/**
	 * Width and height -1 make the window fill the parent. Passing true makes it focusable, and
	 * the transparent ColorDrawable(0) lets the layout draw the backdrop.
	 */
	private void inintShareTopWindow(int layoutId) {
		mPopupWindow = null;
		View contentView = inflater.inflate(layoutId, null);
		mPopupWindow = new PopupWindow(contentView, -1, -1, true);
		// 透明背景
		ColorDrawable colorDrawable = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(colorDrawable);
		mPopupWindow.setOutsideTouchable(false);
		
		ImageView weixinImageView = (ImageView)contentView.findViewById(R.id.weixin);
		ImageView pengyouquanImageView = (ImageView)contentView.findViewById(R.id.weixinfriend);
		ImageView qqImageView = (ImageView)contentView.findViewById(R.id.qq_chat);
		ImageView qqZoneImageView = (ImageView)contentView.findViewById(R.id.qq_kongjian);
		ImageView xinlangImageView = (ImageView)contentView.findViewById(R.id.xinlang);
		ImageView moreImageView = (ImageView) contentView.findViewById(R.id.more);

		// Stamps the current type onto map before handing it over. putExtra accepts the bean only
		// as a Serializable or Parcelable.
		moreImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				map.setType(type);
				Intent intent = new Intent(context, PublishActivity.class);
				intent.putExtra("isFromTalkShare", true);
				intent.putExtra("ContentBean", map);
				context.startActivity(intent);
			}
		});
		
	}


	/**
	 * Only for logged-in users: records the share on a worker thread, then posts back through
	 * handler to toast the server's message when the state is 200 and the message is not blank.
	 */
	private void giveRecord(final String cid, final String wtype, final String ttype) {
		final GetUser gu = new GetUser(context);
		if(gu.isLogin()){
			new Thread(new Runnable() {
			public void run() {
				final Api api = new Api();
				SharedPreferencesUtil sp = new SharedPreferencesUtil();
				String uid = sp.getUserid(context);
				final Result result = api.recordShareContent(cid,wtype,ttype,uid);
				if (result.getState() == 200) {
					handler.post(new Runnable() {
						@Override
						public void run() { 
							String msg = result.getMessage();
						if(msg!=null&&msg.trim().length()>0){
							ToastUtil.show(result.getMessage());
						}}
					});
				}

			}
		}).start();}
	}  
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object, so posted
	 * toasts run there.
	 */
	private Handler handler = new Handler(); 
	/**
	 * 显示收藏菜谱的popupwindow
	 * 
	 * @param point
	 * @param layoutId
	 */
	public void initSaveTopWindow(ContentBean point, int layoutId) {
		// Public so callers can open the collect window with their own bean; it also replaces map.
		map = point;
		mPopupWindow = null;
		View contentView = inflater.inflate(layoutId, null);
		mPopupWindow = new PopupWindow(contentView, -1, -1, true);
		// 透明背景
		ColorDrawable colorDrawable = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(colorDrawable);
		mPopupWindow.setOutsideTouchable(false);
		Spinner spinner = (Spinner) contentView.findViewById(R.id.sort);

		initMySpinner(spinner);

		// Tapping anywhere on the backdrop closes the window.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		contentView.findViewById(R.id.add_or_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, RecipeSort.class);
						// The result of the group editor goes to the host activity under
						// EDIT_COLLECTIONSORT; this window is closed and not refreshed.
						context.startActivityForResult(i, EDIT_COLLECTIONSORT);
						mPopupWindow.dismiss();
					}
				});

		contentView.findViewById(R.id.cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();

					}
				});
		contentView.findViewById(R.id.yes).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sortid = "";
						if (collecitonSortList != null
								&& collecitonSortList.size() > 0) {
							// Matches by display name. With duplicate names the last match wins,
							// and "默认" matches nothing, which leaves sortid "".
							for (CollectionSortPo p : collecitonSortList) {
								if (p.getName().equals(selected)) {
									sortid = p.getId();
								}
							}
						}
						// Saving happens before the broadcast, so listeners of "菜谱收藏" receive
						// isSave true together with the resolved sortid.
						insertItem();

						isSave = true;
						Intent intent = new Intent("菜谱收藏");
						intent.putExtra("isSave", isSave);
						intent.putExtra("sortid", sortid);
						context.sendBroadcast(intent);
						mPopupWindow.dismiss();
					}
				});
	}

	/**
	 * The receiver unregisters itself after the first matching broadcast, so this must be called
	 * again before each share whose result should be reported.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View v, int pos,
				long id) {
			selected = parent.getItemAtPosition(pos).toString();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private void initMySpinner(Spinner spinner) {
		// 收藏分组名称，第一项为默认分组
		List<String> list = new ArrayList<String>();
		String collectionSortStr = sharedPreferencesUtil
				.getCollectionSortList(context);
		// Position 0 is always the default group, followed by the saved groups in stored order.
		list.add("默认");
		if (collectionSortStr != null && collectionSortStr.length() > 0) {
			// The list is replaced only when preferences hold a non-empty string; otherwise the
			// previous list, or null, is kept.
			collecitonSortList = JsonToObject
					.josonToCollectionSortPoList(collectionSortStr);
			for (CollectionSortPo p : collecitonSortList) {
				list.add(p.getName());
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);
		spinner.setPrompt("收藏分组");
		// 设置默认值
		spinner.setSelection(0, true);

		spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			// A share counts as successful only when the "yaner" extra equals the success string
			// resource; the receiver unregisters itself whether or not it succeeded.
			if (intent.getAction().equals(ACTION_NAME)) {
				if (intent.getStringExtra("yaner").equals(
						receiverContext.getResources().getText(
								R.string.errcode_success))) {
					new shareRecipeResult().execute();
				}
				receiverContext.unregisterReceiver(mBroadcastReceiver);
			}
		}
	};
	
	
	/**
	 * Reports a completed share in the background, using the id and type from the most recent
	 * showTopWindow call and "5" as the share channel value.
	 */
	public class shareRecipeResult extends AsyncTask<String, String, Result>{
		
		@Override
		protected void onPreExecute() {
			showProgress(context);
		}

		@Override
		protected Result doInBackground(String... params) {
			Result r = null;
			try {
				Api api = new Api();
				String userid = sharedPreferencesUtil.getUserid(context);
				// Any exception leaves r null, so onPostExecute only closes the dialog and shows
				// no message.
				r = api.recordShareContent(id, "5", type , userid);
			} catch (Exception e) {
				// 失败时返回null
			}
			return r;
		}
		
		
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			
			dismissProgress();
			
			if (result != null) {
				dismissProgress();
				Message m = new Message();
				m.obj = result.getMessage();
				// The server's message is forwarded to messageHandler, which shows it through
				// ShowToast.
				messageHandler.sendMessage(m);
			}
		}
		
	}
	
	/**
	 * Sends plain text such as "Soup的详细做法：…" through the system chooser, titled with the
	 * activity's title.
	 */
	private void share(String titile , String content){
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain"); 
		i.putExtra(Intent.EXTRA_TEXT, titile+"的详细做法：" +content);
		context.startActivity(Intent.createChooser(i,context.getTitle()));
	}
	private void insertItem() {
		try{
			mDbHelper = new DiaryDbAdapter(context);
			mDbHelper.open();// 插入
			// Stores the item locally first, then starts Synchronous with the item id and chosen
			// group id.
			mDbHelper.insertContent(map.getId(), map.getName(),map.getContent(), map.getContenthtml(),map.getImageid());
			Synchronous syn = new Synchronous(map.getId(), sortid, context);
			syn.start();
			Message message = new Message();
			message.obj = "菜谱已收藏！";
			messageHandler.sendMessage(message);
			} catch (Exception e) {
				Message message = new Message();
				message.obj = "保存菜谱失败";
				messageHandler.sendMessage(message);
			}finally{
				mDbHelper.close();
			}
			
	}
}
