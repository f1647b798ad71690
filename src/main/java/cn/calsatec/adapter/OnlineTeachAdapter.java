/*
 * Binds course entries to card rows. Each row gets a cover sized to the screen width, the cover
 * and teacher avatar images, a formatted start time, a status icon and label, and a price in yuan
 * or coin. For each row with a teacher, it posts a follow-state query. The reply is applied only
 * if the follow label's tag still holds that request's handler. Tapping the label posts a follow
 * request, and a reply with state "1" clears and disables the label. Item clicks go to the
 * listener set through setOnItemClickListener, while avatar and nickname taps open
 * MeHomePageActivity with the teacher id.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

/**
 * 描述：在线教室 adapter
 */
public class OnlineTeachAdapter extends RecyclerView.Adapter<OnlineTeachAdapter.CityCourseHolder> {

    private List<OnlineTeachPro> onlineTeachProList = new ArrayList<>();//课程列表
    private LayoutInflater mInflater;//加载器
    private Context context;
    private String tag;
    private DisplayTool displayTool;
    /**
     * Only compared against 11 in onBindViewHolder, where that value hides the start-time line and
     * shows the overlay with the type label for every status.
     */
    private final int whereFrom;// 從哪進來的

    /**
     * Keeps the caller's list by reference, so getItemCount and binding follow later changes once
     * the owner notifies the adapter. The DisplayTool built here supplies screen width and dp
     * conversion for every bind.
     */
    public OnlineTeachAdapter(Context context, List<OnlineTeachPro> onlineTeachProList
            , int whereFrom) {
        mInflater = LayoutInflater.from(context);
        this.onlineTeachProList = onlineTeachProList;
        this.context = context;
        this.whereFrom = whereFrom;
        displayTool = new DisplayTool(context);
    }

    //条目点击接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The listener is read during binding, so rows bound before it is set get no item click
     * handler until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    @Override
    public OnlineTeachAdapter.CityCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        OnlineTeachAdapter.CityCourseHolder holder = new OnlineTeachAdapter.CityCourseHolder(
                mInflater.inflate(R.layout.online_teach_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final OnlineTeachAdapter.CityCourseHolder holder, final int position) {
        // A position past the list end, or a null entry, returns without touching the holder, so
        // it keeps whatever it last showed.
        if (position < onlineTeachProList.size()) {
            final OnlineTeachPro onlineTeachPro = onlineTeachProList.get(position);
            if (onlineTeachPro == null) return;
            int w = displayTool.getwScreen();
            // The cover height keeps a 408:750 ratio to the full screen width, and multiplying
            // before the integer division keeps precision: a width of 1080 gives 1080*408/750 =
            // 587 px.
            int h = w * 408 / 750;
            ViewGroup.LayoutParams params = holder.rlImg.getLayoutParams();
            params.height = h;
            holder.rlImg.setLayoutParams(params);
            //设置图片
            ImageUtil.setWidgetNetImageWithSize(onlineTeachPro.getHimg(), w,
                    holder.ivImg, false);
            Api api = new Api();
            if (onlineTeachPro.getTeacher() != null) {
                //设置类型标签
                api.setTypeImage(onlineTeachPro.getTeacher().getType(), holder.typeImage);
                //画圆形头像
                ImageUtil.setWidgetNetImageWithSize(onlineTeachPro.getTeacher().getImageid(),
                        displayTool.dip2px(26), holder.ivAnchorHead, true);
            }
            //转换时间
            String startTime = TimeUtil.getTargetTime(onlineTeachPro.getStartTime());//开始时间
            String endTime = TimeUtil.getTargetTime(onlineTeachPro.getEndTime());//结束时间
            String week = TimeUtil.getWeek(startTime);//星期几
            String startMD = TimeUtil.date2MDchina(startTime);//获取月日
            String startAT = TimeUtil.date2HM(startTime);//开始的时间点
            TimeUtil.date2HM(endTime);//结束的时间点
            //查询关注状态
            holder.tvTeachFollow.setTag(null);
            holder.tvTeachFollow.setText("");
            if (onlineTeachPro.getTeacher() != null) {
                queryCurrentFollowState(onlineTeachPro.getTeacher().getId(), holder.tvTeachFollow);
            }
            //设置开始时间
            holder.tvOnlineTime.setText(startMD + " " + week + " " + startAT + "开始");
            //设置标题
            holder.tvOnlineTitle.setText(onlineTeachPro.getTitle());
            //设置主播昵称
            if (onlineTeachPro.getTeacher() != null) {
                holder.tvAnchorName.setText("" + onlineTeachPro.getTeacher().getNickname());
            }
            //设置状态
            String text = "直播课";
            // Status 5 means video, 9 means live now and 8 means starting soon. For any other
            // value the label stays "直播课", the state icon is cleared and the overlay is hidden.
            switch (onlineTeachPro.getStatus()) {
                case 5://视频课
                    holder.ivOnlineState.setImageResource(R.drawable.ic_teach_video_status);
                    text = "视频课";
                    holder.rlTimeBg.setVisibility(View.GONE);
                    break;
                default:
                    holder.ivOnlineState.setImageDrawable(null);
                    holder.rlTimeBg.setVisibility(View.GONE);
                    break;
                case 9://正在直播
                    holder.ivOnlineState.setImageResource(R.drawable.ic_teach_live_status);
                    text = "直播课";
                    holder.rlTimeBg.setVisibility(View.GONE);
                    break;
                // Only the starting-soon status shows the time overlay. Every other case hides it,
                // so a reused row does not keep it visible.
                case 8://即将开始
                    holder.ivOnlineState.setImageResource(R.drawable.ic_teach_starting_status);
                    text = "直播课";
                    holder.rlTimeBg.setVisibility(View.VISIBLE);
                    break;
            }
            // For whereFrom 11, the overlay is forced visible whatever the status and carries the
            // video or live label chosen above.
            if (whereFrom == 11) {
                holder.tvOnlineTime.setVisibility(View.GONE);
                holder.rlTimeBg.setVisibility(View.VISIBLE);
                holder.tvOnlineState.setText(text);
            }
            //设置价格
            if (onlineTeachPro.getPaytype().equals("cny")) {//人民币
                holder.tvPrice.setText("¥ " + onlineTeachPro.getPrice());
            } else {//厨币
                // Any paytype other than "cny" reaches here. It must not be null, since equals is
                // called on it. A coin price of 0 shows as free, and 30 shows as "30厨币".
                if (onlineTeachPro.getEcookCoin() == 0) {
                    holder.tvPrice.setText("免费");
                } else {
                    holder.tvPrice.setText(onlineTeachPro.getEcookCoin() + "厨币");
                }
            }
            //添加事件
            if (mOnItemClickListener != null) {
                // getLayoutPosition is read at click time, so the reported position is the
                // holder's current place in the layout.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
            }
            //设置头像点击
            holder.ivAnchorHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the teacher's home page, passing the teacher id under the extra key
                    // "id". The nickname handler below does the same.
                    Intent intent = new Intent(context, MeHomePageActivity.class);
                    intent.putExtra("id", onlineTeachProList.get(position).getTeacher().getId());
                    context.startActivity(intent);
                }
            });
            //设置昵称点击
            holder.tvAnchorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MeHomePageActivity.class);
                    intent.putExtra("id", onlineTeachProList.get(position).getTeacher().getId());
                    context.startActivity(intent);
                }
            });
            //关注
            holder.tvTeachFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts a follow request for this row's teacher. The label only changes later,
                    // in follow's response handler.
                    follow(onlineTeachPro.getTeacher().getId(), holder.tvTeachFollow);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return onlineTeachProList.size();
    }

    /**
     * Finds every row view once per inflated layout, so binding only sets their contents.
     */
    class CityCourseHolder extends RecyclerView.ViewHolder {

        /*课程集合*/
        ImageView ivImg;//封面
        RelativeLayout rlImg;//所在布局
        ImageView ivOnlineState;//状态
        RelativeLayout rlTimeBg;//时间蒙层
        TextView tvOnlineTime;//时间
        TextView tvOnlineTitle;//标题
        TextView tvAnchorName;//主播昵称
        TextView tvOnlineState;//类型
        TextView tvPrice;//价钱
        ImageView ivAnchorHead;//主播头像
        View line;//单独显示是的工作灰线
        ImageView typeImage; //针对不同类型有不同标签
        TextView tvTeachFollow;//关注

        public CityCourseHolder(View view) {
            super(view);
            ivImg = (ImageView) view.findViewById(R.id.iv_main_item_img);
            rlImg = (RelativeLayout) view.findViewById(R.id.rl_main_item_img);
            rlTimeBg = (RelativeLayout) view.findViewById(R.id.rl_course_item_bg);
            ivAnchorHead = (ImageView) view.findViewById(R.id.iv_online_anchor_head);
            typeImage = (ImageView) view.findViewById(R.id.type_image); //标签
            tvOnlineTime = (TextView) view.findViewById(R.id.tv_online_time);
            tvOnlineTitle = (TextView) view.findViewById(R.id.tv_online_title);
            tvAnchorName = (TextView) view.findViewById(R.id.tv_online_anchor_name);
            tvOnlineState = (TextView) view.findViewById(R.id.tv_online_state);
            ivOnlineState = (ImageView) view.findViewById(R.id.iv_online_state);//课程状态
            tvPrice = (TextView) view.findViewById(R.id.tv_online_price);
            line = view.findViewById(R.id.line);//单独显示时的蒙层
            tvTeachFollow = view.findViewById(R.id.tv_teach_follow);// 关注

        }
    }

    /**
     * 关注某一名作者
     */
    private void follow(String recipteUser, final TextView tvTeachFollow) {
        // Sends frienduid to the follow endpoint. Only a parsed reply with state "1" counts as
        // success. Other replies change nothing, and a request failure shows a network toast.
        RequestParams params = new RequestParams();
        params.put("frienduid", recipteUser);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, String> map = JsonTool.jsonStr2Map(content);
                if (map != null && map.size() > 0 && TextUtils.equals
                        (map.get("state"), "1")) {
                    //关注成功
                    tvTeachFollow.setText("");
                    tvTeachFollow.setClickable(false);
                    ToastUtil.show("关注成功");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.FOLLOW_SOME_ONE, params, handler);
    }

    /**
     * 查询当前关注状态
     */
    private void queryCurrentFollowState(String recipteUser, final TextView tvTeachFollow) {
        // Success here is state "200", not "1" as in follow. isfollow "0" shows a clickable follow
        // label and "1" blanks and disables it. Other values leave the label as binding set it.
        RequestParams params = new RequestParams();
        params.put("frienduid", recipteUser);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Drops the reply if the label has since been rebound, because rebinding resets
                // the tag or replaces it with a newer handler.
                if (tvTeachFollow.getTag() != this) {
                    return;
                }
                Map<String, String> map = JsonTool.jsonStr2Map(content);
                if (map != null && TextUtils.equals
                        (map.get("state"), "200")) {
                    //关注状态,0表示未关注，1表示正在关注
                    String isFollow = map.get("isfollow");
                    if (TextUtils.equals(isFollow, "0")) {
                        tvTeachFollow.setText("＋关注");
                        tvTeachFollow.setClickable(true);
                    } else if (TextUtils.equals(isFollow, "1")) {
                        tvTeachFollow.setText("");
                        tvTeachFollow.setClickable(false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failures leave the label blank and unchanged from binding.
                super.onFailure(error, content);

            }
        };
        // The tag must hold this handler before the post, so the check in onSuccess can match when
        // the reply arrives.
        tvTeachFollow.setTag(handler);
        HttpRequestUtils.post(Constant.QUERY_CURRENT_FOLLOW_STATE, params, handler);
    }
}
