/*
 * Binds the user's collected recipes to a RecyclerView as square tiles, each showing a picture, a
 * name, like and collect counts, and a delete icon when the caller's isShowDelete map marks that
 * position. Tapping the icon removes the collection through Api on a background AsyncTask. On a
 * 200 state it sends the Delete_mine_collect_Recipe broadcast rather than editing the list. Each
 * ViewHolder forwards item taps to an OnRecyclerViewListener, which must be set before holders are
 * created because every holder keeps the listener it was built with.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.http.Api;
import cn.calsatec.model.MineCollectionRecipePo;
import cn.calsatec.util.DisplayTool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class CollectionRecipeAdapter extends RecyclerView.Adapter<CollectionRecipeAdapter.ViewHolder>{
	private OnRecyclerViewListener onRecyclerViewListener;
	private Context context;

	/**
	 * Keys are positions written as strings, for example "3"; the field holds the caller's own
	 * map, so the caller's later changes show up on the next bind.
	 */
	private Map<String, Boolean> isShowDelete;

	private DisplayTool displayTool = new DisplayTool();
	private Api api = new Api();
	private DisplayImageOptions options;

	private List<MineCollectionRecipePo> list;

	public CollectionRecipeAdapter(Context context,List<MineCollectionRecipePo> list,Map<String, Boolean> isShowDelete) {
		this.list = list;
		this.context = context;
		this.isShowDelete = isShowDelete;
	}

	/**
	 * Affects only holders created after this call; existing holders keep the listener passed to
	 * their constructor.
	 */
	public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
		this.onRecyclerViewListener = onRecyclerViewListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the root layout params from the XML are not applied here.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_recipe_item, null);
		return new ViewHolder(v, onRecyclerViewListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final MineCollectionRecipePo po = list.get(position);

		// Two columns after a 10 dp gutter: on a 1080 px screen where dip2px(10.0) returns 30,
		// each tile is (1080 - 30) / 2 = 525 px square. This is recomputed on every bind.
		int mGridViewWidth = (displayTool.getwScreen() - displayTool.dip2px(10.0))/2;
		ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
		layoutParams.height = mGridViewWidth;
		layoutParams.width = mGridViewWidth;
		holder.image.setLayoutParams(layoutParams);

		if(po.getImageid()!=null) {
			// The address is the image id with a fixed prefix and the .jpg!m2 suffix.
			String url = "https://pic.recipesite.example/web/" + po.getImageid()+".jpg!m2";
			ImageLoader.getInstance().displayImage(url,holder.image,getDisplayImageOptions());
		}

		holder.delete_image.setVisibility(View.GONE);

		// The icon is shown only when the map exists, holds an entry for this position and that
		// entry is true; a missing key or false hides it.
		if(isShowDelete!=null&&isShowDelete.get(position+"")!=null&&isShowDelete.get(position+"")){
			holder.delete_image.setVisibility(View.VISIBLE);
		}else{
			holder.delete_image.setVisibility(View.GONE);
		}

		// Captures this row's po, so the icon deletes the collection bound here; each bind
		// replaces the listener.
		holder.delete_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMineCollection(po.getId());
			}
		});

		if(po!=null&&po.getName()!=null&&po.getName().length()>0){
			holder.title.setText(po.getName());
		}else{
			holder.title.setText(po.getName());
		}

		holder.enjoyNum.setText(po.getLikeCount());
		holder.collectNum.setText(po.getCollectCount());
	}

	private void deleteMineCollection(final String cid){

		// The network call runs off the main thread, and onPostExecute runs on the main thread, so
		// the broadcast is sent from the UI thread.
		new AsyncTask<String, String, Result>(){
			@Override
			protected Result doInBackground(String... params) {
				return api.removeCollection(cid,context);
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				// A null result or any state other than 200 sends nothing, and this adapter's list
				// is not changed in either case.
				if(result!=null&&result.getState()==200){
					Intent intent = new Intent("Delete_mine_collect_Recipe");
					context.sendBroadcast(intent);
				}
			}
		}.execute();
	}

	/**
	 * Built once and shared by all rows; a solid colour resource stands in while loading, for
	 * empty addresses and on failure.
	 */
	public DisplayImageOptions getDisplayImageOptions() {
		if(options==null)
			options =  new DisplayImageOptions.Builder().
				showStubImage(R.color.cccccc).
				showImageForEmptyUri(R.color.cccccc).
				showImageOnFail(R.color.cccccc).
				cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
		return options;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Holds one tile's views and forwards taps on the whole item view to the listener it was
	 * created with.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		private ImageView image;
		private ImageView delete_image;
		private RelativeLayout content_Layout;
		private TextView title;
		private TextView enjoyNum;
		private TextView collectNum;
		private View line;

		private RelativeLayout conten_layout;

		private OnRecyclerViewListener onRecyclerViewListener;

		public ViewHolder(View view,OnRecyclerViewListener onRecyclerViewListener) {
			super(view);
			image = (ImageView)view.findViewById(R.id.image);
			title = (TextView)view.findViewById(R.id.title);
			enjoyNum = (TextView)view.findViewById(R.id.enjoy_tv);
			collectNum = (TextView) view.findViewById(R.id.collect_tv);
			conten_layout = (RelativeLayout)view.findViewById(R.id.conten_layout);
			delete_image = (ImageView) view.findViewById(R.id.delete_image);
			content_Layout = (RelativeLayout)view.findViewById(R.id.content_Layout);
			line = view.findViewById(R.id.line);

			this.onRecyclerViewListener = onRecyclerViewListener;
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(onRecyclerViewListener!=null){
				// Reports the position the RecyclerView gives for this holder at click time, not a
				// position stored at bind.
				onRecyclerViewListener.onItemClick(v, getPosition());
			}
		}
	}

	/**
	 * Callback for item taps, receiving the tapped view and its position.
	 */
	public static interface OnRecyclerViewListener {
		void onItemClick(View v,int position);
		boolean onItemLongClick(int position);
	}
}
