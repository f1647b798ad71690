/*
 * Binds one comment per list row: the commenter's avatar, a relative time, nickname, content, like
 * count and a like button. Liked state lives in the caller's commentMap, keyed by comment id, and
 * numMap keeps the count text shown after a successful like, so rebound rows show it again. A
 * click on an unliked comment copies that row's views into fields and starts UserEnjoyTask. The
 * task calls api.addLikecomment off the UI thread and records the outcome in commentMap, then on
 * the UI thread updates the count, icon colour and numMap.
 */
package cn.calsatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.AmbryCommentPo;
import cn.calsatec.bean.Result;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.util.DateSet;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *评论列表适配器
 */
public class AmbryDetailAdapter extends EcookArrayAdapter<AmbryCommentPo> {
	private Context context;
	/**
	 * Comment id to liked flag, shared with the caller; true means liked, and UserEnjoyTask writes
	 * results back into it.
	 */
	private Map<String,Boolean> commentMap;
	/**
	 * Keyed by position as a string and overwritten on every getView, so a click reads the views
	 * most recently bound to that position.
	 */
	private Map<String,ImageView> imageViewMap=new HashMap<String,ImageView>();
	private Map<String,TextView> textViewMap=new HashMap<String,TextView>();
	private ViewHolder viewHolder;
	private LayoutInflater inflater;
	private Api api=new Api();
	/**
	 * Hand-off slots between a click and the UserEnjoyTask constructor, which copies them at
	 * creation.
	 */
	private TextView tempTextV;
	private ImageView tempImage;
	/**
	 * Comment id to the count text a finished like task left on screen; getView prefers it over
	 * the server count for liked comments.
	 */
	private Map<String,String> numMap=new HashMap<String, String>();

	/**
	 * The context must be an Activity, because the inflater is taken from it by a cast.
	 */
	public AmbryDetailAdapter(Context context, List<AmbryCommentPo> objects,Map<String,Boolean> commentMap) {
		super(context, 0, objects);
		this.context=context;
		this.commentMap=commentMap;
		this.inflater =((Activity)getContext()).getLayoutInflater();
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AmbryCommentPo ambryCommentPo = getItem(position);

		// A new row is inflated only when there is nothing to recycle; the ViewHolder rides in the
		// view's tag.
		if(null==convertView){
			convertView = inflater.inflate(R.layout.ambry_detail_item, null);
			viewHolder=new ViewHolder();
			viewHolder.userimage=(CircleImageView)convertView.findViewById(R.id.userimage);
			viewHolder.username=(TextView) convertView.findViewById(R.id.username);
			viewHolder.timeTv=(TextView)convertView.findViewById(R.id.timestring);
			viewHolder.enjoyLayout=(RelativeLayout)convertView.findViewById(R.id.enjoyLayout);
			viewHolder.enjoyImg=(ImageView)convertView.findViewById(R.id.enjoyImg);
			viewHolder.enjoyTv=(TextView)convertView.findViewById(R.id.enjoy);
			viewHolder.commentContentTv=(TextView)convertView.findViewById(R.id.commentContent);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}

		DateSet dataSet=new DateSet();
		String currDate=dataSet.getDate();

		String timeString=dataSet.date_different(currDate,ambryCommentPo.getAddtime());

		viewHolder.timeTv.setText(timeString);


		viewHolder.username.setText(ambryCommentPo.getUsernickname());
		viewHolder.commentContentTv.setText(ambryCommentPo.getContent());

		viewHolder.enjoyTv.setText(ambryCommentPo.getCommentlikecount());

		// The avatar URL is RECIPEPIC plus the image id plus ".jpg!s3". With no id, any pending
		// load on this view is cancelled so a recycled row does not later receive another user's
		// avatar.
		if(null!=ambryCommentPo.getUserimageid()&&ambryCommentPo.getUserimageid().length()>0){
			String url= Constant.RECIPEPIC+ambryCommentPo.getUserimageid()+".jpg!s3";
			ImageLoader.getInstance().displayImage(url, viewHolder.userimage,
					getDisplayImageOptions());
		}else{
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.userimage);
			viewHolder.userimage.setImageDrawable(null);
		}

		// The unliked look is set first so a recycled view drops the red state of the comment it
		// showed before.
		viewHolder.enjoyImg.setImageResource(R.drawable.item_guanzhu);
		viewHolder.enjoyTv.setTextColor(context.getResources().getColor(R.color.grey));
		imageViewMap.put(position+"", viewHolder.enjoyImg);
		textViewMap.put(position+"", viewHolder.enjoyTv);

		if(commentMap!=null&&commentMap.size()>0){
			// A missing entry counts as not liked.
			if(commentMap.get(ambryCommentPo.getId())!=null&&commentMap.get(ambryCommentPo.getId())){
				viewHolder.enjoyImg.setImageResource(R.drawable.item_guanzhu_red);
				viewHolder.enjoyTv.setTextColor(context.getResources().getColor(R.color.red));
				if(numMap.get(ambryCommentPo.getId())!=null){

					viewHolder.enjoyTv.setText(numMap.get(ambryCommentPo.getId()));
				}

			}
		}


		//点赞
		viewHolder.enjoyLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {

				// Only an unliked comment starts a task, so clicking an already liked one does
				// nothing.
				if(!commentMap.get(ambryCommentPo.getId())){
					// Stored in fields so the task created next captures this row's views.
					tempTextV=textViewMap.get(position+"");
					tempImage=imageViewMap.get(position+"");

					new UserEnjoyTask(ambryCommentPo.getId()).execute(new Integer[]{});
				}

			}
		});

		return convertView;
	}




	private class ViewHolder {
		private CircleImageView userimage;
		private TextView username;
		private TextView timeTv;
		private TextView commentContentTv;
		private RelativeLayout enjoyLayout;
		private ImageView enjoyImg;
		private TextView enjoyTv;
	}


	/**
	 * 点赞
	 *
	 */
	private class UserEnjoyTask extends AsyncTask<Integer,Integer,Result> {

		private String id;
		// Each task keeps the views of the row that was clicked when it was created.
		private TextView tempTextV=AmbryDetailAdapter.this.tempTextV;
		private ImageView tempImage=AmbryDetailAdapter.this.tempImage;
		public UserEnjoyTask(String id) {
			this.id=id;
		}


		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Result doInBackground(Integer... params) {
			try {
				Result result=null;

				// Rechecked on the worker thread; when already liked, no request is sent and null
				// is returned.
				if(!commentMap.get(id)){
					String resultJson=api.addLikecomment(id,context);

					result=JsonToObject.jsonToNewResult(resultJson);

					// State 1 marks success; any other state or an unparsable reply stores false.
					if(null!=result&&result.getState()==1){
						commentMap.put(id,true);
					}else{
						commentMap.put(id, false);
					}
				}

				return result;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure hands an empty Result to onPostExecute instead of throwing on the
				// worker thread.
				return new Result();
			}
		}

		@Override
		protected void onPostExecute(Result result) {

			try{
				// The count rises only on a successful like, e.g. "12" becomes "13"; empty or
				// non-numeric text becomes "0".
				if(null!=result&&tempTextV!=null&&commentMap.size()>0&&commentMap.get(id)&&result.getState()==1){

					String currentStr=tempTextV.getText().toString();
					if(null!=currentStr&&(!currentStr.equals(""))){
						try{
							int cur=Integer.parseInt(currentStr);
							int newCur=cur+1;
							tempTextV.setText(newCur+"");
						}catch(Exception e){
							tempTextV.setText("0");
						}
					}else{
						tempTextV.setText("0");
					}

					commentMap.put(id,true);

				}else{
					// Failures show the server's message; a null result, from a comment already
					// liked, shows nothing.
					if(null!=result){
						Toast toast =Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT);
						toast.show();
					}
				}

				// Icon and count colour follow commentMap, whichever branch ran above.
				if(null!=tempImage&&commentMap.get(id)){
					tempImage.setImageResource(R.drawable.item_guanzhu_red);
					tempTextV.setTextColor(context.getResources().getColor(R.color.red));
				}else{
					if(null!=tempImage){
						tempImage.setImageResource(R.drawable.item_guanzhu);
						tempTextV.setTextColor(context.getResources().getColor(R.color.grey));
					}

				}

				// Saves the shown count so getView restores it when this comment's row is rebound;
				// exceptions in this method are swallowed.
				numMap.put(id, tempTextV.getText().toString());
			}catch(Exception e){

			}



		}

	}



}
