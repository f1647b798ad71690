/*
 * Shows a list of Weibo contacts, each row with a name, a line of text and a button whose label
 * and action come from the item's flag and followed fields. getView sets each row's button state
 * in map ("1" follow, "2" followed, "3" invite) and stores the button in textViewMap. The click
 * listener reads that state: "3" posts an invite status to Weibo, and "1" starts UserEnjoyTask.
 * UserEnjoyTask follows the user in the background and, on success, restyles the button, marks the
 * item followed and redraws the list. tempTextV passes the button to the task and must be set just
 * before the task is built.
 */
package cn.calsatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.WeiboFocusePo;
import cn.calsatec.http.Api;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.SharedPreferencesUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiBoLinkAdapter extends EcookArrayAdapter<WeiboFocusePo>{
	/**
	 * The same list handed to the superclass; getCount and getView read it directly.
	 */
	private List<WeiboFocusePo> telLinkPoArrayList;
	private ViewHolder viewHolder ;
	private Context mContext;
	/**
	 * Position as a string maps to the button state; getView rewrites it each time a row is drawn.
	 */
	private Map<String,String> map = new HashMap<String, String>();
	private Api api = new Api();
	private TextView tempTextV;
	/**
	 * The button last bound to each position; one recycled view can be stored under several
	 * positions.
	 */
	private Map<String, TextView> textViewMap = new HashMap<String, TextView>();
	private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
	private Map<String, String> ecookMap = new HashMap<String,String>();
	public WeiBoLinkAdapter(Context context, List<WeiboFocusePo> resource) {
		super(context, 0, resource);
		this.telLinkPoArrayList=resource;
		mContext = context ;
	} 
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	} 

	@Override
	public int getCount() {
		return telLinkPoArrayList.size();
	}

	@Override
	public WeiboFocusePo getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates the layout once and caches its views in a tag, so recycled rows skip
		// findViewById.
		if(null == convertView){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.findfriends_sina_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title  = (TextView) convertView.findViewById(R.id.name);
			viewHolder.text = (TextView) convertView.findViewById(R.id.descrition);
			viewHolder.imageView  = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.focuseTextView = (TextView) convertView.findViewById(R.id.focuse);
			convertView.setTag(viewHolder);
		}else{
			viewHolder  = (ViewHolder) convertView.getTag();
		}
		ecookMap.put(""+position, telLinkPoArrayList.get(position).getUserEcook());
		WeiboFocusePo telLinkPo = telLinkPoArrayList.get(position);
		if(position<telLinkPoArrayList.size()){
			viewHolder.title.setText(telLinkPoArrayList.get(position).getName()); 
		}
		// Resets to the follow style and state "1" first, because a recycled view keeps the style
		// of the row it last showed.
		viewHolder.focuseTextView.setBackgroundResource(R.drawable.corner_round_orange_solid);
		viewHolder.focuseTextView.setTextColor(mContext.getResources().getColor(R.color.title));
		viewHolder.focuseTextView.setText("关注");
		textViewMap.put(""+position, viewHolder.focuseTextView);
		viewHolder.text.setVisibility(View.VISIBLE);
		viewHolder.text.setText(telLinkPoArrayList.get(position).getScreen_name()+"正在使用网上厨房");
		map.put(""+position, "1"); //关注
		// Followed needs a non-null flag and followed equal to "1". For example, flag "0" with
		// followed null falls to the invite branch, gets state "3" and hides the text.
		if(telLinkPoArrayList.get(position).getFlag()!=null&&telLinkPoArrayList.get(position).getFollowed()!=null&&telLinkPoArrayList.get(position).getFollowed().equals("1")){
			viewHolder.focuseTextView.setBackgroundResource(R.drawable.corner_round_orange);
			viewHolder.focuseTextView.setTextColor(mContext.getResources().getColor(R.color.fff7600));
			viewHolder.focuseTextView.setText("已关注");
			viewHolder.text.setText(telLinkPoArrayList.get(position).getScreen_name()+"正在使用网上厨房");
			map.put(""+position, "2"); //已关注
		}else if (telLinkPoArrayList.get(position).getFlag()!=null&&telLinkPoArrayList.get(position).getFlag().equals("0")) {
			viewHolder.focuseTextView.setBackgroundResource(R.drawable.corner_round_orange_solid);
			viewHolder.focuseTextView.setTextColor(mContext.getResources().getColor(R.color.title));
			viewHolder.focuseTextView.setText("邀请");
			viewHolder.text.setVisibility(View.GONE);
			map.put(""+position, "3"); //未使用邀请
		}
		// The listener captures position but reads map at click time, so after a successful follow
		// sets "2" further clicks do nothing.
		viewHolder.focuseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String type = map.get(""+position);
				if(type!=null&&type.equals("3")){
					sendWeibo(telLinkPoArrayList.get(position).getName());
				}else if(type!=null&&type.equals("1")){
					// The task created next keeps the button stored here and restyles it.
					tempTextV = textViewMap.get(""+position);

					try {  
						new UserEnjoyTask(telLinkPoArrayList.get(position).getUid(),position).execute();
					} catch (Exception e) {
					}
			
				}
			}
		});
		viewHolder.imageView.setImageResource(R.drawable.tongxulu_friend);
		viewHolder.imageView.setVisibility(View.GONE);
		return convertView;
	} 
	private class ViewHolder	{
		private TextView  title,text,focuseTextView;
		private ImageView imageView;
	}
	/**
	 * The stored token has the form "token,uid" and is split into its two parts; if there is no
	 * comma, the exception is caught and nothing is sent.
	 */
	private void sendWeibo(String name){
		String weibo  = sharedPreferencesUtil.getToken();
		if(weibo!=null&&weibo.length()>0){
			try {
				send(weibo.split(",")[0], weibo.split(",")[1],"我最近越来越喜欢做菜了，下了个App，菜谱又多又全，还能建议每天吃什么，叫网上厨房，你也试试@"+name+"？"+Api.ECOOK+"/downloadappservlet.shtml");
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Posts the message as a status using the given access token, with visible set to "0"; success
	 * shows a toast and failure only calls the superclass.
	 */
	private void send(String token, String uid, final String message) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("access_token", token);
		requestParams.put("status", message);
		requestParams.put("visible", "0");
		HttpRequestUtils.post("https://api.weibo.com/2/statuses/update.json",requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
					
						Toast.makeText(mContext, "您已邀请成功", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}
	/**
	 * Follows one user off the main thread and updates that row's button and item when the result
	 * comes back.
	 */
	private class UserEnjoyTask extends AsyncTask<Integer, Integer, Result> {
		private String id;
		private int  position;
		private TextView textView;
		public UserEnjoyTask (String id,int position) {
			this.id = id;
			this.position = position;
			// The button is copied at construction, so a later click that changes tempTextV does
			// not affect this task.
			this.textView = tempTextV;
		}
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected cn.calsatec.bean.Result doInBackground(Integer... params) {
				try {
					// The cast requires the adapter to be built with an Activity context.
					return api.addFollowUser(id,(Activity)mContext);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the call throws, a fresh Result is returned and onPostExecute treats it like
				// any other result.
				return new Result();
			}

			@Override
			protected void onPostExecute(cn.calsatec.bean.Result result) {

				try {
					// Only state 1 counts as success. Setting followed and flag to "1" makes the
					// next getView draw this row as followed, and the rows are drawn again, as the
					// button may show another row by now.
					if (result != null&&result.getState()==1) {
						textView.setBackgroundResource(R.drawable.corner_round_orange);
						textView.setTextColor(mContext.getResources().getColor(R.color.fff7600));
						textView.setText("已关注");
						map.put(""+position, "2");
						WeiboFocusePo weiboPo = telLinkPoArrayList.get(position);
						weiboPo.setFollowed("1");
						weiboPo.setFlag("1");
						notifyDataSetChanged();
					} 
				} catch (Exception e) {
				}

			}
		}

}
