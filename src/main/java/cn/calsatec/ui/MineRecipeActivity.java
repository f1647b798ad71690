/*
 * Shows a paged list of the recipes of the user whose id comes in the launching intent's "id"
 * extra, and opens a recipe's detail when an item is tapped. onCreate builds the list and an "add
 * more" footer, wraps them with the item listener in RecipeListBean, then loads the first page.
 * Clicking the footer loads the next page the same way. Each load runs on a worker thread: it
 * fetches a page from Api at offset start * 10, appends it to the bean's list on the main thread
 * and then asks the bean's handler to refresh. An empty page or a failed request posts a text
 * message to the MessageHandler instead.
 */
package cn.calsatec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.calsatec.R;
import cn.calsatec.bean.ContentBean;
import cn.calsatec.bean.RecipeListBean;
import cn.calsatec.http.Api;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.ShowToast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 
 * 教程列表
 *
 */

public class MineRecipeActivity extends EcookActivity {

	/**
	 * Holds only the page from the latest request; the items on screen live in recipeListBean's
	 * list.
	 */
	private ArrayList<ContentBean> contentList = null;

	private ListView recpiceList = null;

	private View recipeAddMoreView;//加载更多

	/**
	 * Counts the non-empty pages loaded so far, and the next request asks from offset start * 10;
	 * after two pages the offset is 20.
	 */
	private int start = 0;
	private MessageHandler messagehandler = null;

	private ShowToast sts ;
	
	private RecipeListBean recipeListBean;
	private RelativeLayout backlayout;

	private String id;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.myrecipelist);

		backlayout = findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The launching intent must carry extras with an "id" entry; every page request uses it.
		id = (String)this.getIntent().getExtras().get("id");


		sts =new ShowToast(this);
		messagehandler = new MessageHandler(sts);

		recpiceList = (ListView)findViewById(R.id.recpiceList);

		initRecipeAddMoreView();//加载更多

		// The footer view and the item listener are handed to the bean here, so
		// initRecipeAddMoreView must run first and recpiceListener must already be set.
		recipeListBean = new RecipeListBean(this,recpiceList,recipeAddMoreView,recpiceListener,true);

		doSearchMyRecipe();
	}

	private void initRecipeAddMoreView(){
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A footer click goes through doSearchMyRecipe, the same path as the first load, so it
		// fetches whichever page start points at.
		recipeAddMoreView = layoutInflater.inflate(R.layout.addmore, null);
		recipeAddMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSearchMyRecipe();
			}
		});
	}

	/**
	 * 获取我的教程
	 */
	private void doSearchMyRecipe(){

		// The progress indicator is shown on the calling thread and dismissed from the worker once
		// the load ends; exceptions are caught, so dismissal is reached whether the load succeeded
		// or failed.
		showProgress(this);
		new Thread() {
			@Override
			public void run() {
				try {

					PrepareMyRecipeData(start * 10);

					// The refresh is sent after every load attempt, including an empty or failed
					// one.
					recipeListBean.getAdapterHander().sendEmptyMessage(0);

				} catch (Exception e) {
					e.printStackTrace();
				}

				dismissProgress();
			};

		}.start();
	}

	/**
	 * 获取我的教程
	 * @param lastid
	 */
	private void PrepareMyRecipeData(int lastid){
		Api contentInterface = new Api();
		try {
			// The lastid argument is passed here as the offset of the first wanted item.
			contentList = contentInterface.getUserContentByUidPage(id,lastid);
			if(contentList.size()>0){
				// the list is the adapter's: it changes on the main thread, before the refresh below
				final ArrayList<ContentBean> page = contentList;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recipeListBean.getList().addAll(page);
					}
				});
				// start advances only after a non-empty page. A footer click after an empty or
				// failed load therefore asks for the same offset again.
				start++;
			}else{
				// The message text is shown through the MessageHandler, which was built with the
				// ShowToast helper.
				Message message = new Message();
				message.obj="已经到底了";
				messagehandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.obj="加载失败，请检查网络";
			messagehandler.sendMessage(message);
		}
	}

	private AdapterView.OnItemClickListener recpiceListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			Intent intent = new Intent(MineRecipeActivity.this,NewRecipDetail.class);
			// The position indexes the bean's list, and the detail screen receives that item's id
			// under "_id".
			intent.putExtra("_id",recipeListBean.getList().get(position).getId());
			MineRecipeActivity.this.startActivity(intent);
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session and page tracking, closed again in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
}
