/*
 * Binds a list of phone contacts to rows that offer a follow, followed or invite button, with an
 * optional letter header above the first contact of each letter group. getView reads each
 * TelLinkPo, decides the header from the caller's positionMap, and records a per-position button
 * state in map. The click listener reads that state when tapped: the invite state opens the SMS
 * composer through sendSMS, and the follow state starts a UserEnjoyTask. When the server reports
 * success, the task restyles the stored button, moves the state to followed and updates the bean,
 * so later rebinding shows the followed look.
 */
package cn.calsatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.TelLinkPo;
import cn.calsatec.http.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人好友适配器
 */
public class MyListAdapter extends EcookArrayAdapter<TelLinkPo> {

	/**
	 * Per-position button state: "1" can be followed, "2" already followed (taps do nothing), "3"
	 * invite by SMS; the click handler reads it at tap time, not at bind time.
	 */
	private Map<String, String> map = new HashMap<>();
	private Api api = new Api();
	/**
	 * Hand-off slot: the click handler stores a button here just before building a UserEnjoyTask,
	 * whose constructor copies it.
	 */
	private TextView tempTextV;
	/**
	 * Maps a position to the button last bound for it; with recycled rows this is whichever view
	 * most recently showed that position.
	 */
	private Map<String, TextView> textViewMap = new HashMap<String, TextView>();
	private List<TelLinkPo> telLinkPoArrayList;
	/**
	 * Letter of the last section header shown. It persists across getView calls.
	 */
	private String tempLetter = "";
	private Context mContext;
	/**
	 * Caches of each bound position's first letter and user-type value, keyed by the position as a
	 * string.
	 */
	private Map<String, String> firstAMap = new HashMap<String, String>();
	private Map<String, String> ecookMap = new HashMap<String, String>();
	private String tempFirst;
	private String tempecook;
	/**
	 * Letter to first position (as a string) supplied by the caller; a row gets a header only when
	 * its own position matches its letter's entry.
	 */
	private Map<String, String> positionMap = new HashMap<String, String>();
	private ViewHolder viewHolder;
	public MyListAdapter(Context context, List<TelLinkPo> objects, Map<String, String> positionMap) {
		super(context, 0, objects);
		this.telLinkPoArrayList = objects;
		mContext = context;
		this.positionMap = positionMap;
	}

	@Override
	public int getCount() {
		return telLinkPoArrayList.size();
	}
	@Override
	public TelLinkPo getItem(int position) {
		return super.getItem(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.findfriends_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.name);
			viewHolder.text = (TextView) convertView.findViewById(R.id.descrition);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.focuseTextView = (TextView) convertView.findViewById(R.id.focuse);
			viewHolder.chuyouComment = (LinearLayout) convertView.findViewById(R.id.chuyouComment);
			viewHolder.firstLetter = (TextView) convertView.findViewById(R.id.firstLetter);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Cached before the header logic, which reads these values back into tempFirst and
		// tempecook.
		firstAMap.put(""+position, telLinkPoArrayList.get(position).getFirstA());
		ecookMap.put(""+position, telLinkPoArrayList.get(position).getUserEcook());
		TelLinkPo telLinkPo = telLinkPoArrayList.get(position);
		if (position < telLinkPoArrayList.size() && telLinkPoArrayList.get(position).getName() != null) {
			viewHolder.title.setText(telLinkPoArrayList.get(position).getName());
		}
		tempFirst = firstAMap.get(""+position);
		tempecook = ecookMap.get(""+position);
		// Hidden by default because a recycled row may still show the previous row's header.
		viewHolder.chuyouComment.setVisibility(View.GONE);
		//positionMap Map<string, string> 包含"a":"1","b":"2"...字母和它第一次出现的位置
		String index = positionMap.get(telLinkPo.getFirstA());
		// A letter missing from positionMap gives a null index, so parseInt throws and the catch
		// keeps the header hidden.
		try {
			if (Integer.parseInt(index) == position) {
				// Header appears only for the first row of a letter whose user value is "no"; with
				// positionMap {"a":"0","b":"3"}, row 3 with letter "b" and value "no" shows "B",
				// while row 4 with "b" shows none.
				if(tempFirst == null || tempecook == null || !tempecook.equals("no")) {
					viewHolder.chuyouComment.setVisibility(View.GONE);
				} else if (tempFirst != null && tempecook != null && tempecook.equals("no")) {
					viewHolder.chuyouComment.setVisibility(View.VISIBLE);
					String firstAStr = tempFirst.toUpperCase();
					viewHolder.firstLetter.setText(firstAStr);
					tempLetter = tempFirst;
				}
			} else {
					viewHolder.chuyouComment.setVisibility(View.GONE);
			}
		} catch (Exception e){
			viewHolder.chuyouComment.setVisibility(View.GONE);
		}
		
		//设置默认的关注的状态
		if (tempecook != null && tempecook.equals("user")) {
			if (position == 0) {
				viewHolder.chuyouComment.setVisibility(View.VISIBLE);
				viewHolder.firstLetter.setText("未关注的联系人");
			}
		}
		// Resets the button to the follow look and state "1" first, because recycled rows may
		// carry the styling of a followed or invite row.
		viewHolder.focuseTextView.setBackgroundResource(R.drawable.corner_round_orange_solid);
		viewHolder.focuseTextView.setTextColor(mContext.getResources().getColor(R.color.title));
		viewHolder.focuseTextView.setText("关注");
		textViewMap.put(""+position, viewHolder.focuseTextView);
		viewHolder.text.setVisibility(View.VISIBLE);
		viewHolder.text.setText(telLinkPoArrayList.get(position).getName()+"正在使用网上厨房");
		map.put(""+position, "1");
		// Followed needs both a non-null flag and followed equal to "1"; otherwise flag "0"
		// switches to the invite look, hides the description line and sets state "3".
		if (telLinkPoArrayList.get(position).getFlag() != null && telLinkPoArrayList.get(position).getFollowed() != null
				&& telLinkPoArrayList.get(position).getFollowed().equals("1")) {
			viewHolder.focuseTextView.setBackgroundResource(R.drawable.corner_round_orange);
			viewHolder.focuseTextView.setTextColor(mContext.getResources().getColor(R.color.fff7600));
			viewHolder.focuseTextView.setText("已关注");
			viewHolder.text.setText(telLinkPoArrayList.get(position).getName()+"正在使用网上厨房");
			map.put(""+position, "2");
			
		} else if (telLinkPoArrayList.get(position).getFlag() != null &&
				telLinkPoArrayList.get(position).getFlag().equals("0")) {
			viewHolder.focuseTextView.setBackgroundResource(R.drawable.corner_round_orange_solid);
			viewHolder.focuseTextView.setTextColor(mContext.getResources().getColor(R.color.title));
			viewHolder.focuseTextView.setText("邀请");
			viewHolder.text.setVisibility(View.GONE);
			viewHolder.title.setText(telLinkPoArrayList.get(position).getName());
			map.put(""+position, "3");
		}
		viewHolder.focuseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up on tap, so a follow that finished after binding (state now "2") makes
				// further taps do nothing.
				String str = map.get(""+position);
				if (str != null && str.equals("3")) {
					String yaoqing_sms = "我最近越来越喜欢做菜了，下了个App，菜谱又多又全，还能建议每天吃什么，叫网上厨房，你也试试？";
					yaoqing_sms = yaoqing_sms + Api.ECOOK + "/downloadappservlet.shtml";
					sendSMS(yaoqing_sms,telLinkPoArrayList.get(position).getTelphone());
				} else if (str != null && str.equals("1")) {
					// Each follow task keeps the button that was current when it was created.
					tempTextV = textViewMap.get(""+position);
					new UserEnjoyTask(telLinkPoArrayList.get(position).getUid(), position).execute();
				}
			}
		});
		viewHolder.imageView.setImageResource(R.drawable.tongxulu_friend);
		viewHolder.imageView.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * Opens the messaging app's compose screen for the number with the body prefilled through the
	 * sms_body extra; nothing is sent without the user.
	 */
	private void sendSMS(String smsBody, String tel) {
		Uri uri = Uri.parse("smsto:"+tel);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", smsBody);
		mContext.startActivity(intent);
	}
	
	private class ViewHolder {
		private TextView title;
		private TextView text;
		private ImageView imageView;
		private TextView focuseTextView;
		private LinearLayout chuyouComment;
		private TextView firstLetter;
	}
	
	/**
	 * Follows one contact off the main thread and, on success, updates the button captured at
	 * creation plus the shared state and the bean for the given position.
	 */
	private class UserEnjoyTask extends AsyncTask<Integer, Integer, Result> {
		private String id ;
		private int position;
		private TextView textView;
		public UserEnjoyTask (String id, int position) {
			this.id = id;
			this.position = position;
			this.textView = tempTextV;
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Result doInBackground(Integer... params) {
			try {
				// The adapter's context is cast to Activity here, so the adapter must be built
				// with an Activity; any exception becomes an empty Result.
				return api.addFollowUser(this.id, (Activity)mContext);
			} catch (Exception e) {
				e.printStackTrace();
				return new Result();
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			try{
				// Only state 1 counts as success; other results and exceptions (swallowed below)
				// leave the button and state unchanged, so the user can tap again.
				if (result != null && result.getState() == 1) {
					textView.setBackgroundResource(R.drawable.corner_round_orange);
					textView.setTextColor(mContext.getResources().getColor(R.color.fff7600));
					textView.setText("已关注");
					map.put(""+position, "2");
					TelLinkPo telLinkPo = telLinkPoArrayList.get(position);
					// Marking the bean followed with a non-null flag makes getView pick the
					// followed branch when this row is rebound.
					telLinkPo.setFollowed("1");
					telLinkPo.setFlag("1");
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
