/*
 * Edits the user's collection categories: each row is an EditText whose content description holds
 * the category id, or "" for a row added on this screen. Rows are built from the category list
 * JSON cached in shared preferences. Delete dialogs queue DELETE or DELETEALL entries in dealList,
 * and saving rebuilds ADD and UPDATE entries from the visible rows before SentTask sends them all
 * to Api in order. SentTask stops at the first reply with state 0; after a full pass it refetches
 * the list into the cache and closes the screen.
 */
package cn.calsatec.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.calsatec.R;
import cn.calsatec.bean.CollectionSortPo;
import cn.calsatec.bean.Result;
import cn.calsatec.data.DiaryDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ShowToast;
import cn.calsatec.util.Synchronous;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编辑分类
 *
 */
public class RecipeSort extends EcookActivity {

	private Api api;
	private ShowToast st;
	private LinearLayout linearLayout;
	private LayoutInflater inflater;
	/**
	 * Holds every row ever inflated, including rows already removed from linearLayout;
	 * dialogDelete scans it to find the rows for an id.
	 */
	private ArrayList<View> viewList;
	/**
	 * Pending server operations; delete entries build up from the dialogs, while add and update
	 * entries are rebuilt on each save.
	 */
	private ArrayList<DealSortBean> dealList;
	private SharedPreferencesUtil sharedPreferencesUtil;

	private MessageHandler messageHandler = null;
	/**
	 * Id of the category whose remove button was pressed last; dialogDelete's buttons read it when
	 * clicked.
	 */
	private String cid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recipe_collection_sort_edit);
		
		RelativeLayout backButton = (RelativeLayout)findViewById(R.id.backlayout);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		dealList = new ArrayList<DealSortBean>();
		viewList = new ArrayList<View>();
		sharedPreferencesUtil = new SharedPreferencesUtil();
		api = new Api();
		st = new ShowToast(this);
		messageHandler = new MessageHandler(st);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		
		RelativeLayout addSortButton = (RelativeLayout) findViewById(R.id.add_sort);
		addSortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new row gets an empty id, which sentOperater treats as an addition; its remove
				// button only drops the view and queues nothing.
				final View view = inflater.inflate(R.layout.recipe_collection_sort_item, null);
				viewList.add(view);
				view.findViewById(R.id.sort_name).setContentDescription("");
				view.findViewById(R.id.remove).setContentDescription("");
				view.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						linearLayout.removeView(view);
					}
				});// 删除
				linearLayout.addView(view);
			}
		});

		Button finish = (Button) findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sentOperater();

			}
		});
		
		// Existing rows come from the cached list, with the category id stored as content
		// description on both the name field and the remove button.
		String result = sharedPreferencesUtil
				.getCollectionSortList(RecipeSort.this);
		if (result != null && result.length() > 0) {
			List<CollectionSortPo> list = JsonToObject
					.josonToCollectionSortPoList(result);
			for (CollectionSortPo p : list) {
				View view = inflater.inflate(
						R.layout.recipe_collection_sort_item, null);
				viewList.add(view);
				view.findViewById(R.id.sort_name).setContentDescription(
						p.getId());
				((EditText) view.findViewById(R.id.sort_name)).setText(p
						.getName());
				view.findViewById(R.id.remove).setContentDescription(
						p.getId());
				view.findViewById(R.id.remove).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// cid is set before the dialog is shown, so its buttons act on
								// this row's id.
								cid = v.getContentDescription().toString();
								dialogDelete();

							}
						});// 删除
				linearLayout.addView(view);
			}
		}

	}

	/**
	 * Shown by sentOperater when a row's name is empty, just before it stops without sending.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(RecipeSort.this);
		builder.setMessage("分类名称不能为空！");

		builder.setTitle("提示");

		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	/**
	 * Both delete choices queue an entry for cid and remove that category's row: DELETE removes
	 * only the category on the server, while DELETEALL also lets SentTask delete the category's
	 * recipes locally. Cancel changes nothing.
	 */
	protected void dialogDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(RecipeSort.this);

		builder.setTitle("删除提示");

		builder.setPositiveButton("删除分类",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DealSortBean dsb = new DealSortBean();
						dsb.setOperating(DealSortBean.DELETE);
						dsb.setId(cid);
						dealList.add(dsb);
						dialog.dismiss();
						// Rows are matched by the id on their name field; rows added on this
						// screen carry "" and so never match a real id.
						for (View v : viewList) {
							if (v.findViewById(R.id.sort_name)
									.getContentDescription().toString()
									.equals(cid))
								linearLayout.removeView(v);
						}
					}
				});
		builder.setNeutralButton("删除分类和菜谱",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DealSortBean dsb = new DealSortBean();
						dsb.setOperating(DealSortBean.DELETEALL);
						dsb.setId(cid);
						dealList.add(dsb);
						dialog.dismiss();
						for (View v : viewList) {
							if (v.findViewById(R.id.sort_name)
									.getContentDescription().toString()
									.equals(cid))
								linearLayout.removeView(v);
						}
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	/**
	 * Deletes one recipe from the local diary database, sets RESULT_OK, then asks Synchronous to
	 * delete it on the server. Only SQLException is caught, and the adapter is closed in finally.
	 * It runs on SentTask's worker thread.
	 */
	private void deleteItem(String recipeId) {
		DiaryDbAdapter diaryDb = new DiaryDbAdapter(this);
		try {

			try {
				diaryDb = new DiaryDbAdapter(this);
				diaryDb.open();
				diaryDb.deleteDiary(recipeId);
				setResult(RESULT_OK, null);
				// 删除服务器端数据
				Synchronous sync = new Synchronous(recipeId, "", this);
				sync.deleteCollection();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} finally {
			if (diaryDb != null)
				diaryDb.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back press with no repeat opens the save prompt instead of leaving; super.onKeyDown is
		// not called.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			dialogBack();

		}
		return false;
	}

	/**
	 * "Save" runs sentOperater, which finishes the screen only after SentTask succeeds; "Cancel"
	 * finishes at once and drops any queued changes.
	 */
	protected void dialogBack() {
		AlertDialog.Builder builder = new AlertDialog.Builder(RecipeSort.this);
		builder.setMessage("是否保存修改？");

		builder.setTitle("提示");

		builder.setPositiveButton("保存",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						sentOperater();

						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.create().show();

	}

	private void sentOperater() {

		// ADD and UPDATE entries from an earlier save are rebuilt from the rows below.
		ArrayList<DealSortBean> stale = new ArrayList<DealSortBean>();
		// Removes adds and updates from an earlier attempt; without this, saving again after a
		// failed send would queue the same addition twice.
		for (DealSortBean b : dealList) {
			if (b.getOperating().equals(DealSortBean.ADD)
					|| b.getOperating().equals(DealSortBean.UPDATE)) {
				stale.add(b);
			}
		}
		dealList.removeAll(stale);
		// Walks the visible rows in order: a named row with an id becomes UPDATE, and one without
		// an id becomes ADD.
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			EditText et = (EditText) linearLayout.getChildAt(i).findViewById(
					R.id.sort_name);
			if (et != null) {
				// Any empty name shows the warning, drops the adds and updates built so far and
				// returns without sending; queued deletes stay for the next save.
				if (et.getText().toString().length() <= 0) {
					dialog();
					ArrayList<DealSortBean> list = new ArrayList<DealSortBean>();
					for (DealSortBean b : dealList) {
						if (b.getOperating().equals(DealSortBean.ADD)) {
							list.add(b);

						}
						if (b.getOperating().equals(DealSortBean.UPDATE)) {
							list.add(b);
						}
					}
					dealList.removeAll(list);// 操作后转空
					return;
				} else {
					String cid = et.getContentDescription().toString();
					if (cid.length() > 0) {
						// 更新普通分类id
						DealSortBean ds = new DealSortBean();
						ds.setOperating(DealSortBean.UPDATE);
						ds.setId(cid);
						ds.setName(et.getText().toString());
						dealList.add(ds);
					} else {
						// 添加普通分类
						DealSortBean ds = new DealSortBean();
						ds.setOperating(DealSortBean.ADD);
						ds.setName(et.getText().toString());
						dealList.add(ds);
					}

				}
			}
		}
		// Reached only when every visible name is non-empty.
		new SentTask().execute();
	}

	/**
	 * 服务器端处理分类操作
	 * 
	 * 
	 */
	private class SentTask extends AsyncTask<Integer, Integer, Boolean> {

		protected void onPreExecute() {
			showProgress(RecipeSort.this);
		}

		/**
		 * Sends the entries in dealList order. A reply with state 0 returns false at once, so
		 * later entries are not sent and the cache is not refreshed. Any exception also gives
		 * false. For example, with [DELETE a, ADD b], if the delete returns state 0, b is never
		 * added.
		 */
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean succeeded = true;
			Result r;
			try {
				for (DealSortBean ds : dealList) {
					if (ds.getOperating().equals(DealSortBean.ADD)) {
						r = JsonToObject.jsonToNewResult(api
								.addCollectionSort(ds.getName(),
										RecipeSort.this));
						if (r.getState() == 0) {
							return false;
						}
					} else if (ds.getOperating().equals(DealSortBean.UPDATE)) {
						r = JsonToObject.jsonToNewResult(api
								.updateCollectionSort(ds.getName(), ds.getId(),
										"", "", "", RecipeSort.this));
						if (r.getState() == 0) {
							return false;
						}
					} else if (ds.getOperating().equals(DealSortBean.DELETE)) {
						r = JsonToObject.jsonToNewResult(api
								.deleteCollectionSort(ds.getId(),
										RecipeSort.this));
						if (r.getState() == 0) {
							return false;
						}
					}else if (ds.getOperating().equals(DealSortBean.DELETEALL)) {
						// 还要删用户分类表中的数据
						r = JsonToObject.jsonToNewResult(api
								.deleteCollectionSort(ds.getId(),
										RecipeSort.this));
						
						// 遍历sharepreference分类，找出分类下所有的菜谱，并删除
						String result = sharedPreferencesUtil
								.getCollectionSortList(RecipeSort.this);// 取分类列表
						// Recipe ids come from the cached list, which this task refreshes only
						// after every entry has been sent.
						if (result != null && result.length() > 0) {// 分类列表不为空
							List<CollectionSortPo> cls = JsonToObject
									.josonToCollectionSortPoList(result);
							for (CollectionSortPo csp : cls) {
								if (csp.getRecipeididlist() != null
										&& csp.getRecipeididlist().length() > 0
										&& csp.getId().equals(ds.getId())) {
									// The category's recipe ids are stored as one comma-separated
									// string.
									String[] newR = csp.getRecipeididlist()
											.split(",");// 遍历菜谱
									for (String rid : newR) {
										// Only ids that no other cached category holds are
										// deleted from the local database.
										if (!checkCollectionSortListHadId(rid, ds.getId())) {// 判断其他分类表中是否有此id
											deleteItem(rid);// 删除本地数据库中该id菜谱
										}
									}
								}

							}

						}
						// The state is checked after the local deletions, so the recipes are
						// removed locally even when the server reports state 0.
						if (r.getState() == 0) {
							return false;
						}
					}

				}
				// 服务器操作结束
				String result = api.getCollectionSortList(RecipeSort.this);
				sharedPreferencesUtil.saveCollectionSortList(RecipeSort.this,
						result);

			} catch (Exception e) {
				succeeded = false;
				e.printStackTrace();
			}
			return succeeded;
		}

		/**
		 * On success it returns "edit" = 1 with RESULT_OK, shows a toast and finishes. On failure
		 * it only shows a toast, so the screen stays and queued deletes are still there for a
		 * retry.
		 */
		protected void onPostExecute(Boolean result) {
			dismissProgress();
			if (result) {
				Intent intent = new Intent();
				intent.putExtra("edit", 1);
				setResult(RESULT_OK, intent);
				Message m = new Message();
				m.obj = "操作成功！";
				messageHandler.sendMessage(m);
				finish();
			} else {
				Message m = new Message();
				m.obj = "网络异常，请重新再试！";
				messageHandler.sendMessage(m);

			}

		}

	}

	/**
	 * Rereads the cache on each call and reports whether any category other than sortId lists rid.
	 * For example, with A = "1,2" and B = "2,3", deleting all of A deletes recipe 1 but keeps
	 * recipe 2, because B still holds it.
	 */
	private boolean checkCollectionSortListHadId(String rid, String sortId) {
		// 实时遍历所有分类
		String result = new SharedPreferencesUtil()
				.getCollectionSortList(RecipeSort.this);// 取分类列表
		if (result != null && result.length() > 0) {// 分类列表不为空
			List<CollectionSortPo> cls = JsonToObject
					.josonToCollectionSortPoList(result);
			for (CollectionSortPo csp : cls) {
				if (!csp.getId().equals(sortId) && csp.getRecipeididlist() != null
						&& Arrays.asList(csp.getRecipeididlist().split(",")).contains(rid)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * One pending operation: id is unset for ADD, and name is unused by both delete kinds.
	 */
	private class DealSortBean {
		public final static String ADD = "add";
		public final static String UPDATE = "update";
		public final static String DELETE = "delete";
		public final static String DELETEALL = "deleteall";
		private String name;
		private String operating;// 新增；更新；删除

		private String id;
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getOperating() {
			return operating;
		}

		public void setOperating(String operating) {
			this.operating = operating;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}
