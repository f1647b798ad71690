/*
 * Lists purchased online courses in a RecyclerView; each row binds a ListBean and the
 * OnlineTeachPro nested in it. A row shows a 16:9 cover, the teacher's avatar and type badge, the
 * start time, the title, a course kind derived from status and a price chosen from the purchase
 * and course pay types. Row clicks go to the listener given to setOnItemClickListener, and clicks
 * on the teacher's avatar or name open MeHomePageActivity with the teacher's id. displayTool is
 * created in onCreateViewHolder and used by onBindViewHolder, so a holder is always created before
 * binding reads it.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.OnlineTeachBoughtBean;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.http.Api;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 已购在线课程列表适配器Recycler
 */

public class BoughtOnlineTeachAdapter extends RecyclerView.Adapter<BoughtOnlineTeachAdapter.CityCourseHolder> {
    private LayoutInflater mInflater;
    /**
     * The caller's list is stored by reference, so changes the caller makes show up after a notify
     * call.
     */
    private List<OnlineTeachBoughtBean.ListBean> onlineTeachProList = new ArrayList<>();
    private Context context;
    private String tag;
    /**
     * Gives screen width and dp conversion for sizing; set when a holder is created.
     */
    private DisplayTool displayTool;

    public BoughtOnlineTeachAdapter(Context context, List<OnlineTeachBoughtBean.ListBean> onlineTeachProList){
        mInflater=LayoutInflater.from(context);
        this.onlineTeachProList = onlineTeachProList;
        this.context = context;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until set; only rows bound after it is set get a row click handler.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public CityCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityCourseHolder mHolder = new CityCourseHolder(mInflater.inflate(R.layout.bought_online_teach_list_item, parent,false));
        displayTool = new DisplayTool(context);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(CityCourseHolder holder, final int position) {
        // Positions past the list, or rows whose bean or course is null, are left without binding.
        if (position < onlineTeachProList.size()) {
            final OnlineTeachBoughtBean.ListBean listBean = onlineTeachProList.get(position);
            if (listBean == null) {
                return;
            }
            final OnlineTeachPro onlineTeachBean = listBean.getOnlineTeach();
            if (onlineTeachBean == null) {
                return;
            }

            // The cover fills the screen width minus 20dp at a 16:9 ratio; e.g. a 1080px screen
            // where dip2px(20) gives 60 yields 1020px width and a height of (int) 573.75 = 573.
            int phoneWidth = displayTool.getwScreen() - displayTool.dip2px(20.0);
            ViewGroup.LayoutParams linearParams = holder.rlImg.getLayoutParams();
            linearParams.height = (int) (phoneWidth * 9 / 16.0);
            holder.rlImg.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

            ImageUtil.setWidgetNetImageWithSize(onlineTeachBean.getHimg(), phoneWidth, holder.ivImg, false);

            Api api = new Api();
            // Teacher data is optional; when present, the type badge and a 26dp round avatar are
            // loaded.
            if (onlineTeachBean.getTeacher() != null) {
                api.setTypeImage(onlineTeachBean.getTeacher().getType(), holder.typeImage);

                ImageUtil.setWidgetNetImageWithSize(onlineTeachBean.getTeacher().getImageid(), displayTool.dip2px(26.0), holder.ivAnchorHead, true);
            }
            String startTime = TimeUtil.getTargetTime(onlineTeachBean.getStartTime());
            String endTime = TimeUtil.getTargetTime(onlineTeachBean.getEndTime());
            String week = TimeUtil.getWeek(startTime);
            String startDay = TimeUtil.date2MDchina(startTime);
            String startHour = TimeUtil.date2HM(startTime);
            String endHour = TimeUtil.date2HM(endTime);
            // The label reads as day, weekday and start hour followed by 开始, all derived from the
            // formatted start time.
            holder.tvOnlineTime.setText(startDay + " " + week + " " + startHour + "开始");
            holder.tvOnlineTitle.setText(onlineTeachBean.getTitle());
            holder.tvPrice.setText("学费:¥ " + onlineTeachBean.getPrice());
            if (onlineTeachBean.getTeacher() != null) {
                holder.tvAnchorName.setText(onlineTeachBean.getTeacher().getNickname() + "");
            }
            // Visibility is reset on every bind so a recycled row that held a status-5 course
            // shows the time again.
            holder.tvOnlineTime.setVisibility(View.VISIBLE);
            // Status 8 and 9 both show 直播课, 5 shows 视频课 without a time, and any other value clears
            // the label.
            switch (onlineTeachBean.getStatus()) {
                case 8:
                    holder.tvOnlineState.setText("直播课");
                    break;
                case 5:
                    holder.tvOnlineState.setText("视频课");
                    holder.tvOnlineTime.setVisibility(View.GONE);

                    break;
                case 9:
                    holder.tvOnlineState.setText("直播课");
                    break;
                default:
                    holder.tvOnlineState.setText("");
                    break;
            }

            // A purchase paid with "pk" hides the price and shows the ticket stamp. Otherwise a
            // "cny" course shows the yuan fee, and any other pay type shows the coin fee or 免费 at
            // zero.
            if (listBean.getPaytype() != null && listBean.getPaytype().equals("pk")) {
                holder.tvPrice.setVisibility(View.GONE);
                holder.ivStampTicket.setVisibility(View.VISIBLE);
            } else {
                holder.ivStampTicket.setVisibility(View.GONE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                if (onlineTeachBean.getPaytype().equals("cny")) {
                    holder.tvPrice.setText("学费:¥ " + onlineTeachBean.getPrice());
                } else {
                    if (onlineTeachBean.getEcookCoin() == 0) {
                        holder.tvPrice.setText("免费");
                    } else {
                        SpannableString spannableString = new SpannableString("学费:" + onlineTeachBean.getEcookCoin() + "厨币");
                        // The span covers the two characters 厨币 after the number; e.g. 50 coins
                        // gives 3 + 2 = 5, so characters 5 to 7 become 13dp dark grey.
                        int length = "学费:".length() + String.valueOf(onlineTeachBean.getEcookCoin()).length();
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(new DisplayTool(context).dip2px(13.0));
                        spannableString.setSpan(sizeSpan, length, length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dark_grey)), length, length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.tvPrice.setText(spannableString, TextView.BufferType.SPANNABLE);
                    }
                }
            }

            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position at click time is used, so the reported index tracks
                        // moves since binding.
                        int pos=holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
            }

            holder.ivAnchorHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The teacher is read when the click happens, and its id is passed as the "id"
                    // extra.
                    Intent intent = new Intent(context, MeHomePageActivity.class);
                    intent.putExtra("id",onlineTeachBean.getTeacher().getId());
                    context.startActivity(intent);
                }
            });

            holder.tvAnchorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MeHomePageActivity.class);
                    intent.putExtra("id",onlineTeachBean.getTeacher().getId());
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
     * Caches the row's child views once so binding avoids repeated lookups.
     */
    class CityCourseHolder extends RecyclerView.ViewHolder {

        ImageView ivImg;
        RelativeLayout rlImg;
        ImageView ivAnchorHead;
        ImageView typeImage;
        ImageView ivStampTicket;
        TextView tvOnlineTime;
        TextView tvOnlineTitle;
        TextView tvAnchorName;
        TextView tvOnlineState;
        TextView tvPrice;
        View line;


        public CityCourseHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView)itemView.findViewById(R.id.iv_main_item_img);
            rlImg = (RelativeLayout)itemView.findViewById(R.id.rl_main_item_img);
            ivAnchorHead = (ImageView)itemView.findViewById(R.id.iv_online_anchor_head);
            typeImage = (ImageView)itemView.findViewById(R.id.type_image);
            ivStampTicket = (ImageView)itemView.findViewById(R.id.iv_stamp_ticket);
            tvOnlineTime = (TextView)itemView.findViewById(R.id.tv_online_time);
            tvOnlineTitle = (TextView)itemView.findViewById(R.id.tv_online_title);
            tvAnchorName = (TextView)itemView.findViewById(R.id.tv_online_anchor_name);
            tvOnlineState = (TextView)itemView.findViewById(R.id.tv_online_state);
            tvPrice = (TextView)itemView.findViewById(R.id.tv_online_price);
            line = itemView.findViewById(R.id.line);
        }
    }

}
