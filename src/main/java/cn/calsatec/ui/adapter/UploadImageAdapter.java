/*
 * Shows a list of User records as image tiles, each with its name, a stop overlay for type 2 and a
 * delete button when isclick() is true. Views are recycled through a ViewHolder kept in the row's
 * tag. Deleting a tile removes it from the shared list, deletes its row through the ORMLite Dao
 * and asks the server to remove the collection in the background, broadcasting on success. Tapping
 * a tile opens NewRecipDetail with the record's ids.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.data.User;
import cn.calsatec.http.Api;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class UploadImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<User> mList;
	/**
	 * Taken from the DbOpenHelper instance built on the application context, not the passed
	 * context.
	 */
	private final Dao mUserDao;
	private Api api = new Api();
	public UploadImageAdapter(Context context, List<User> List) {
		this.mContext = context;
		this.mList = List;
		mUserDao = DbOpenHelper.getsIntance(context.getApplicationContext()).getUserDao();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view; otherwise the holder comes
		// back from the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			Log.i("gfgf", "啧啧啧啧啧啧");
			convertView = LayoutInflater.from(mContext).inflate(R.layout.upload_iamge_item, parent, false);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.upload_image_iv);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.item_upload_tv);
			viewHolder.stopIv = (ImageView) convertView.findViewById(R.id.videostop);
			viewHolder.itemRl = (RelativeLayout) convertView.findViewById(R.id.item_rl);
			viewHolder.deleteIv = (ImageView) convertView.findViewById(R.id.upload_image_iv_delete);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		final User user = mList.get(position);
		DisplayTool dt = new DisplayTool(mContext);
		// Visibility is set in both branches because a recycled row would otherwise keep the
		// delete button of the record it showed before.
		if (user.isclick()) {
			viewHolder.deleteIv.setVisibility(View.VISIBLE);
			viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// remove locally, from the database and from the server-side collection
					try {
						// If the Dao delete throws, the item is already gone from the list, but
						// the server call and the refresh are skipped.
						mList.remove(position);
						mUserDao.delete(user);
						deleteMineCollection(user.getIds());
						notifyDataSetChanged();
					} catch (SQLException e) {
						e.printStackTrace();
					}

				}
			});
		} else
			viewHolder.deleteIv.setVisibility(View.GONE);

		// Both branches set the overlay for the same reason as the delete button: recycled rows.
		if(user.getType() == 2){
			viewHolder.stopIv.setVisibility(View.VISIBLE);
		}else
			viewHolder.stopIv.setVisibility(View.GONE);

		int width = dt.getwScreen();

		// The size passed is half of the screen width less 32dp; with a 1080 px screen and
		// dip2px(32.0) returning 96, this is (1080 - 96) / 2 = 492.
		String suffix = ImageUtil.setImageSuffixByImageSize((width - dt.dip2px(32.0)) / 2, true);
		Glide.with(mContext)
				.load("https://pic.recipes.example/web/" + user.getImageid() + suffix)
				.into(viewHolder.iv);

		viewHolder.tv.setText(user.getName());

		viewHolder.itemRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String ids = user.getIds();
				Intent intent = new Intent(mContext, NewRecipDetail.class);
				intent.putExtra("_id", ids);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {

		private ImageView iv;
		private ImageView stopIv;
		private RelativeLayout itemRl;
		private TextView tv;
		private ImageView deleteIv;
	}

	private void deleteMineCollection(final String cid) {
		new AsyncTask<String, String, Result>() {

			@Override
			protected Result doInBackground(String... arg0) {
				// Runs off the UI thread; cid is captured from the enclosing call.
				return api.removeCollection(cid, mContext);
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				// The broadcast goes out only for a non-null result with state 200; any other
				// outcome is dropped silently.
				if (result != null && result.getState() == 200) {
					Intent broadcastIntent = new Intent("Delete_mine_collect_Recipe");

					mContext.sendBroadcast(broadcastIntent);
				}
			}
		}.execute();
	}

}
