/*
 * Binds a list of OnlineTeachPro course entries into RecyclerView cards. Each card shows a cover
 * sized to half the screen width, the teacher avatar and type icon, a title, a formatted start
 * time, a status badge and a highlighted learner count. onCreateViewHolder inflates
 * video_teach_list_item, CityCourseHolder looks up the child views once, and onBindViewHolder then
 * fills them for each position. The constructor's list is kept by reference, so getItemCount and
 * the click handlers see whatever that list holds at the time. Card taps go to the listener from
 * setOnItemClickListener, while avatar and name taps open MeHomePageActivity for the teacher.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.TimeUtil;
import cn.calsatec.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoTeachAdapter extends RecyclerView.Adapter<VideoTeachAdapter.CityCourseHolder> {

	private Context context;
	private LayoutInflater mInflater;//列表填充器
	private List<OnlineTeachPro> onlineTeachProList = new ArrayList<>();
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Set by the status switch during each bind and read right after it in the same bind when
	 * whereFrom is 11, so its value only matters within one onBindViewHolder call.
	 */
	private String tag;
	/**
	 * Caller-chosen mode code; the value 11 switches cards to the banner layout that shows the
	 * course kind in place of the start time.
	 */
	private final int whereFrom;
	/**
	 * Created once in the constructor and used both for the screen width and for converting the
	 * avatar size from dp to pixels.
	 */
	private DisplayTool displayTool;
	public VideoTeachAdapter(Context context, List<OnlineTeachPro> onlineTeachProList, int whereFrom) {
		mInflater = LayoutInflater.from(context);
		this.onlineTeachProList = onlineTeachProList;
		this.context=context;
		this.whereFrom=whereFrom;
		displayTool=new DisplayTool(context);
	}
	/**
	 * 定义一个点击监听的接口
	 */
	public interface OnItemClickListener {
		/**
		 * Receives the tapped card view and its layout position at the moment of the tap.
		 */
		void onItemClick(View view, int postion);
	}

	/**
	 * 定义的一个设置点击监听的方法
	 */
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		// A listener takes effect only for cards bound after it is set, because the card click
		// handler is attached inside onBindViewHolder and only when a listener is present.
		this.mOnItemClickListener = mOnItemClickListener;
	}
	@Override
	public CityCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CityCourseHolder(mInflater.inflate(R.layout.video_teach_list_item,
				parent, false));
	}

	@Override
	public void onBindViewHolder(final CityCourseHolder holder, int position) {
		// Positions past the end of the list are ignored, and a null entry returns early, so in
		// both cases a recycled holder keeps its previous content.
		if (position < onlineTeachProList.size()) {
			final OnlineTeachPro onlineTeachPro = onlineTeachProList.get(position);
			if (onlineTeachPro == null) {
				return;
			}
			//初始化的时候调整宽高
			int width = displayTool.getwScreen();
			// The cover area is half the screen wide and keeps a 750:408 ratio using integer math;
			// a 1080 px screen gives adapterW 540 and a height of 540 * 408 / 750 = 293 px, with
			// the .76 dropped.
			int adapterW = width / 2;
			int adapterH = adapterW * 408 / 750;
			// Only the height is changed; the width stays as the layout defines it.
			ViewGroup.LayoutParams lp = holder.rlImg.getLayoutParams();
			lp.height=adapterH;
			holder.rlImg.setLayoutParams(lp);
			// The image is requested at half the screen width, matching the cover area's width.
			ImageUtil.setWidgetNetImageWithSize(onlineTeachPro.getHimg(), width / 2, holder.ivImg,false);
			// Teacher views are filled only when a teacher is present; otherwise a recycled holder
			// keeps the previous teacher's icon and avatar.
			if (onlineTeachPro.getTeacher() != null) {
				new Api().setTypeImage(onlineTeachPro.getTeacher().getType(),holder.typeImage);
				//直播加载头像
				ImageUtil.setWidgetNetImageWithSize(onlineTeachPro.getTeacher().getImageid(), displayTool.dip2px(26), holder.ivAnchorHead,true);
			}
			// Both times pass through TimeUtil.getTargetTime first, and the converted start time
			// then feeds the weekday, month-day and hour-minute strings.
			String startTimeyyyy = TimeUtil.getTargetTime(onlineTeachPro.getStartTime());
			String endTime = TimeUtil.getTargetTime(onlineTeachPro.getEndTime());
			String week = TimeUtil.getWeek(startTimeyyyy);//星期几
			String startTime = TimeUtil.date2MDchina(startTimeyyyy);
			String mungeStrStartTime = TimeUtil.date2HM(startTimeyyyy);
			String mungeStrEndTime = TimeUtil.date2HM(endTime);//时间格式
			// Banner text is month-day, weekday and start hour-minute, followed by the word for
			// "starts".
			holder.tvOnlineTime.setText(startTime + " " + week + " " + mungeStrStartTime + "开始");
			holder.tvOnlineTitle.setText(onlineTeachPro.getTitle());
			if (onlineTeachPro.getTeacher() != null)
				holder.tvAnchorName.setText(onlineTeachPro.getTeacher().getNickname() + "");
			// Status 5 shows the video badge and hides the time banner, 8 shows the waiting badge with
			// the banner, and 9 shows the live badge without it. Any other value clears the badge and
			// hides the banner.
			switch (onlineTeachPro.getStatus()) {
				case 5://视频课
					holder.ivOnlineState.setImageResource(R.drawable.ic_teach_video_status);
					holder.rlTimeBg.setVisibility(View.GONE);
					tag="视频课";
					break;
				case 8://直播等待中
					holder.ivOnlineState.setImageResource(R.drawable.ic_teach_starting_status);
					holder.rlTimeBg.setVisibility(View.VISIBLE);
					tag="直播课";
					break;
				case 9://直播显示图像
					holder.ivOnlineState.setImageResource(R.drawable.ic_teach_live_status);
					holder.rlTimeBg.setVisibility(View.GONE);
					tag="直播课";
					break;
				default:
					holder.ivOnlineState.setImageDrawable(null);
					holder.rlTimeBg.setVisibility(View.GONE);
					tag="直播课";
					break;
			}
			// Runs after the switch so it can override the banner visibility chosen there and show
			// the tag that the switch just set.
			if(whereFrom==11)
			{
				holder.tvOnlineTime.setVisibility(View.GONE);
				holder.rlTimeBg.setVisibility(View.VISIBLE);
				holder.tvOnlineState.setText(tag);
			}
			// The learner count is drawn with its digits in the fffc000 color; for 125 the text is
			// "125人已学习" and len is 3, so characters 0 to 2 receive the span.
			int studyNum = onlineTeachPro.getLearnedNum();
			SpannableString spannableString = new SpannableString(studyNum + "人已学习");
			int len = String.valueOf(studyNum).length();
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fffc000));
			spannableString.setSpan(foregroundColorSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvStudyNum.setText(spannableString);
		if (mOnItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at tap time rather than captured at bind time, so it
					// reflects any moves since the bind.
					int pos = holder.getLayoutPosition();
					mOnItemClickListener.onItemClick(holder.itemView, pos);
				}
			});
		}
			// Avatar and name taps both open the teacher's home page with the teacher id in the
			// "id" extra, looking the entry up again by the position captured at bind time.
			holder.ivAnchorHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, MeHomePageActivity.class);
					String uid=onlineTeachProList.get(position).getTeacher().getId();
					intent.putExtra("id",uid);
					context.startActivity(intent);
				}
			});
			holder.tvAnchorName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, MeHomePageActivity.class);
					String uid=onlineTeachProList.get(position).getTeacher().getId();
					intent.putExtra("id",uid);
					context.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return onlineTeachProList.size();
	}

	/**
	 * Holds the card's child views, found once by id, so binding does not search the view tree on
	 * every bind.
	 */
	class CityCourseHolder extends RecyclerView.ViewHolder {
		ImageView ivImg,ivAnchorHead,ivOnlineState;
		TextView tvOnlineTitle,tvOnlineTime,tvOnlineState,tvAnchorName,tvStudyNum,tvPrice;
		TextView tvTeachFollow;
		RelativeLayout rlTimeBg,rlImg;
		View line;
		ImageView typeImage;
		public CityCourseHolder(View view) {
			super(view);
			ivImg=view.findViewById(R.id.iv_main_item_img);
			rlImg=view.findViewById(R.id.rl_main_item_img);
			rlTimeBg=view.findViewById(R.id.rl_course_item_bg);
			ivAnchorHead=view.findViewById(R.id.iv_online_anchor_head);
			typeImage=view.findViewById(R.id.type_image) ;
			tvOnlineTime=view.findViewById(R.id.tv_online_time);
			tvOnlineTitle=view.findViewById(R.id.tv_online_title);
			tvAnchorName=view.findViewById(R.id.tv_online_anchor_name);
			tvOnlineState=view.findViewById(R.id.tv_online_state);
			ivOnlineState=view.findViewById(R.id.iv_online_state);
			tvStudyNum=view.findViewById(R.id.tv_study_num);
			line=view.findViewById(R.id.line);
			tvTeachFollow=view.findViewById(R.id.tv_teach_follow);
		}
	}
	/**
	 * 关注指定用户</br>
	 * @param friendUid 关注指定用户id之一
	 */
	private void follow(String friendUid, final TextView tvRecipeFollow){
		//关注某个用户
		RequestParams reqParams=new RequestParams();
		reqParams.put("frienduid",friendUid);
		AsyncHttpResponseHandler asyncHttpResponseHandler=new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Map<String,String> jsonMap= JsonTool.jsonStr2Map(response);
				if(jsonMap!=null&&jsonMap.size()>0) {
					String state = jsonMap.get("state");
					if (TextUtils.equals(state, "1")) {
						tvRecipeFollow.setText("");
						tvRecipeFollow.setClickable(false);
						ToastUtil.show("关注成功");
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtil.show("网络异常");
			}
		};
		HttpRequestUtils.post(Constant.FOLLOW_SOME_ONE,reqParams,asyncHttpResponseHandler);
	}
	/**
	 * 查询当前登录用户关注状态</br>
	 * @param friendUid
	 */
	private void queryCurrentFollowState(String friendUid, final TextView tvRecipeFollow){
		RequestParams reqParams=new RequestParams();
		reqParams.put("frienduid",friendUid);
		AsyncHttpResponseHandler asyncHttpResponseHandler=new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Map<String,String> jsonMap= JsonTool.jsonStr2Map(response);
				if(jsonMap!=null) {
					String state = jsonMap.get("state");
					if (TextUtils.equals(state, "200")) {
						String isfollow = jsonMap.get("isfollow");
						if (TextUtils.equals(isfollow, "0")) {
							tvRecipeFollow.setText("＋关注");
							tvRecipeFollow.setClickable(true);
						} else if (TextUtils.equals(isfollow, "1")) {
							tvRecipeFollow.setText("");
							tvRecipeFollow.setClickable(false);
						}
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		};
		HttpRequestUtils.post(Constant.QUERY_CURRENT_FOLLOW_STATE,reqParams,asyncHttpResponseHandler);
	}
}
