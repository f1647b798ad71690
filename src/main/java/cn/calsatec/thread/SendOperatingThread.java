/*
 * Pushes locally queued collection changes to the server, then refreshes the local copy of
 * collected recipes. Each row of the operating table holds a cid and an operating value. "add"
 * rows call addCollection and "delete" rows call deleteCollection, and a row is removed only when
 * the reply's state is 1, so failed rows stay queued for the next run. After that the server
 * collection list is cached in shared preferences, and any id not yet in the diary table is
 * fetched and inserted. All work runs on a second thread that run() starts, and any exception
 * there is printed and ends the pass.
 */
package cn.calsatec.thread;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import cn.calsatec.bean.ContentBean;
import cn.calsatec.bean.OperatBean;
import cn.calsatec.data.DiaryDbAdapter;
import cn.calsatec.data.OperatingDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SendOperatingThread extends Thread {

	private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();

	private Context active;

	public SendOperatingThread(Context active) {
		this.active = active;
	}

	@Override
	public void run() {
		new Thread() {
			public void run() {
				try {
					List<OperatBean> list = new ArrayList<OperatBean>();
					OperatingDbAdapter diaryDbAdapter = new OperatingDbAdapter(
							active);
					diaryDbAdapter.open();
					Cursor corsor = diaryDbAdapter.getAllNotes();
					// All rows are copied into a list and the cursor is closed before any network
					// call; an empty table leaves the list empty and skips the sync loop.
					corsor.moveToFirst();
					while (!corsor.isAfterLast()) {
						String ecookId = corsor.getString(corsor
								.getColumnIndex("cid"));
						String operating = corsor.getString(corsor
								.getColumnIndex("operating"));
						OperatBean operatBean = new OperatBean();
						operatBean.setCid(ecookId);
						operatBean.setOperating(operating);
						list.add(operatBean);
						corsor.moveToNext();
					}
					corsor.close();
					// The finally closes the operating table even if an Api call or a JSON parse
					// throws partway through.
					try {
					for (OperatBean operatBean : list) {
						if (operatBean.getOperating().equals("add")) {
							String responseResult = new Api().addCollection(
									operatBean.getCid(), "", active);
							if (JsonToObject.jsonToNewResult(responseResult)
									.getState() == 1) {
								diaryDbAdapter.deleteDiary(
										operatBean.getCid(), "add");
							}
						}
						if (operatBean.getOperating().equals("delete")) {
							String responseResult = new Api()
									.deleteCollection(operatBean.getCid(),
											active);
							if (JsonToObject.jsonToNewResult(responseResult)
									.getState() == 1) {
								diaryDbAdapter.deleteDiary(
										operatBean.getCid(), "delete");
							}
						}
					}
					} finally {
						diaryDbAdapter.close();
					}

					Api api = new Api();
					String responseCollectionResult = api
							.getCollectionList(active);
					sharedPreferencesUtil
							.saveGetCollectionList(responseCollectionResult);
					List<String> whereList = JsonToObject
							.jsonToCollectionList(responseCollectionResult);

					ArrayList<String> idslist = prepareData(active);
					// Ids missing locally are gathered into a comma-prefixed string: missing ids
					// "12" and "34" give ",12,34", and an empty string means none were missing.
					String where = "";
					for (String string : whereList) {
						if (!idslist.contains(string)) {
							where += "," + string;
							// Each missing id is also fetched on its own with getViewContent and
							// inserted right away, before the batch request below.
							ContentBean contentBean = api.getViewContent(string,
									active, true);

							insertItem(contentBean, active);
						}
					}

					// The batch is requested with the gathered where string, and its results are
					// inserted as well.
					ArrayList<ContentBean> recipeList = api
							.selectRecipeListByIdList(where, active);

					insertItem(recipeList, active);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	// 读取本地已保存菜谱的 ecookid 列表
	private ArrayList<String> prepareData(Context ctx) {
		// Returns null instead of a list if the query throws SQLException; the adapter is closed
		// in both cases.
		DiaryDbAdapter diaryDbAdapter = new DiaryDbAdapter(ctx);
		try {
			diaryDbAdapter = new DiaryDbAdapter(ctx);
			diaryDbAdapter.open();
			Cursor corsor = diaryDbAdapter.getAllNotes();
			ArrayList<String> idslist = new ArrayList<String>();
			corsor.moveToFirst();
			while (!corsor.isAfterLast()) {
				String ecookId = corsor.getString(corsor
						.getColumnIndex("ecookid"));

				idslist.add(ecookId);
				corsor.moveToNext();
			}
			corsor.close();
			return idslist;
		} catch (SQLException e) {
		} finally {
			diaryDbAdapter.close();
		}
		return null;
	}

	private void insertItem(ContentBean contentBean, Context ctx) {
		// The adapter is closed on success or on SQLException; other exception types pass up to
		// the catch in run().
		DiaryDbAdapter diaryDbAdapter = null;
		try {
			diaryDbAdapter = new DiaryDbAdapter(ctx);
			diaryDbAdapter.open();
			diaryDbAdapter.insertContent(contentBean.getId(),
					contentBean.getName(), contentBean.getContent(),
					contentBean.getContenthtml(), contentBean.getImageid());
			diaryDbAdapter.close();
		} catch (SQLException e) {
			if (diaryDbAdapter != null) {
				diaryDbAdapter.close();
			}
		}
	}

	private void insertItem(ArrayList<ContentBean> list, Context ctx) {
		DiaryDbAdapter diaryDbAdapter = null;
		try {
			diaryDbAdapter = new DiaryDbAdapter(ctx);
			diaryDbAdapter.open();
			for (int i = 0; i < list.size(); i++) {
				ContentBean contentBean = list.get(i);
				diaryDbAdapter.insertContent(contentBean.getId(),
						contentBean.getName(), contentBean.getContent(),
						contentBean.getContenthtml(), contentBean.getImageid());
			}
			diaryDbAdapter.close();
		} catch (SQLException e) {
			if (diaryDbAdapter != null) {
				diaryDbAdapter.close();
			}
		}
	}

}
