/*
 * Binds course entries to card rows with no teacher or follow controls: a 16:9 cover sized to the
 * screen width less 20dp, a formatted start time, a type label and a price. Status decides the
 * label and whether the start time shows. Other statuses fall back to the label text the layout
 * had when the holder was created. Coin prices draw their unit suffix smaller and in grey through
 * spans. Item clicks go to the listener set with setOnItemClickListener.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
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
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：在线教室 adapter
 */
public class OpenTeachAdapter extends RecyclerView.Adapter<OpenTeachAdapter.CityCourseHolder> {

    private List<OnlineTeachPro> onlineTeachProList = new ArrayList<>();//课程列表
    private LayoutInflater mInflater;//加载器
    private Context context;
    private String tag;

    /**
     * Keeps the caller's list by reference, so later changes show once the owner notifies the
     * adapter.
     */
    public OpenTeachAdapter(Context context, List<OnlineTeachPro> onlineTeachProList ) {
        mInflater = LayoutInflater.from(context);
        this.onlineTeachProList = onlineTeachProList;
        this.context = context;

    }

    //条目点击接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;
    private DisplayTool displayTool;
    @Override
    public OpenTeachAdapter.CityCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        OpenTeachAdapter.CityCourseHolder holder = new OpenTeachAdapter.CityCourseHolder(
                mInflater.inflate(R.layout.open_teach_list_item, parent, false));
         // RecyclerView creates a holder before binding it, so displayTool is set by the time
         // onBindViewHolder reads it.
         displayTool = new DisplayTool(context);
       return holder;
    }

    @Override
    public void onBindViewHolder(final OpenTeachAdapter.CityCourseHolder holder, final int position) {
        if (position < onlineTeachProList.size()) {
            final OnlineTeachPro onlineTeachPro = onlineTeachProList.get(position);
            if (onlineTeachPro == null) return;
            // Width is the screen width less 20dp, and the height is 9/16 of it, truncated: a 1020
            // px width gives 573 px.
            int w = displayTool.getwScreen()-displayTool.dip2px(20) ;
            ViewGroup.LayoutParams params = holder.rlImg.getLayoutParams();
            params.height = (int) (w*9/16d);
            holder.rlImg.setLayoutParams(params);
            //设置图片
            ImageUtil.setWidgetNetImageWithSize(onlineTeachPro.getHimg(), w,
                    holder.ivImg, false);

            //转换时间
            String startTime = TimeUtil.getTargetTime(onlineTeachPro.getStartTime());//开始时间
            String endTime = TimeUtil.getTargetTime(onlineTeachPro.getEndTime());//结束时间
            String week = TimeUtil.getWeek(startTime);//星期几
            String startMD = TimeUtil.date2MD(startTime);//获取月日
            String startAT = TimeUtil.date2HM(startTime);//开始的时间点
            TimeUtil.date2HM(endTime);//结束的时间点
            //设置开始时间
            holder.tvOnlineTime.setText(startMD+" "+week+" "+startAT+"开始");
            //设置标题
            holder.tvOnlineTitle.setText(onlineTeachPro.getTitle());
            holder.tvPrice.setText("¥ " + onlineTeachPro.getPrice());

            // Reset to visible because a reused holder may still have the time hidden from an
            // earlier status 5 row.
            holder.tvOnlineTime.setVisibility(View.VISIBLE);
            //设置状态，其他状态保持原文字
            String text = null;
            // Status 5 is labelled 精品课 and hides the start time, while 8 and 9 are labelled 直播课.
            // Any other status leaves text null, so the layout's original label is restored below.
            switch (onlineTeachPro.getStatus()) {
                case 5://视频课
                    text="精品课";
                    holder.tvOnlineTime.setVisibility(View.GONE);
                    break;
                case 9://正在直播
                    text="直播课";
                    break;
                case 8:
                    text="直播课";
                    break;
            }
            if (text != null) {
                holder.tvOnlineState.setText(text);
            } else {
                holder.tvOnlineState.setText(holder.defaultState);
            }
            //设置价格
            if (onlineTeachPro.getPaytype().equals("cny")) {//人民币
                holder.tvPrice.setText("¥ " + onlineTeachPro.getPrice());
            } else {//厨币
                // Any paytype other than "cny" is priced in coin. paytype must not be null, and a
                // coin price of 0 shows 免费.
                if (onlineTeachPro.getEcookCoin() == 0) {
                    holder.tvPrice.setText("免费");
                } else {
                    String coinStr = onlineTeachPro.getEcookCoin()+"厨币";
                    SpannableString spannableString = new SpannableString(coinStr);
                    // The spans cover the two-character suffix after the digits. For 150 the text
                    // is "150厨币", with start 3 and end 5, so only 厨币 is drawn at 13dp in dark
                    // grey.
                    int start = String.valueOf(onlineTeachPro.getEcookCoin()).length();
                    int end = start+2;
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(new DisplayTool
                            (context).dip2px(13));
                    spannableString.setSpan(sizeSpan, start,
                            end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.dark_grey));
                    spannableString.setSpan(colorSpan, start,
                             end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvPrice.setText(spannableString, TextView.BufferType.SPANNABLE);
                }
            }
            //添加事件
            if(mOnItemClickListener!=null){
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


        }
    }

    @Override
    public int getItemCount() {
        return onlineTeachProList.size();
    }

    class CityCourseHolder extends RecyclerView.ViewHolder {

        /*课程集合*/
        ImageView ivImg;//封面
        RelativeLayout rlImg;//所在布局
        ImageView ivStampTicket;//状态
        TextView tvOnlineTime;//时间
        TextView tvOnlineTitle;//标题

        TextView tvOnlineState;//类型
        TextView tvPrice;//价钱
        /**
         * Read from the inflated layout in the constructor, before any bind changes the label, so
         * it can be restored for a status that has no label of its own.
         */
        CharSequence defaultState;//类型原文字

        View line;//单独显示是的工作灰线


        public CityCourseHolder(View view) {
            super(view);
            ivImg = (ImageView) view.findViewById(R.id.iv_main_item_img);
            rlImg = (RelativeLayout) view.findViewById(R.id.rl_main_item_img);
            ivStampTicket= (ImageView) view.findViewById(R.id.iv_stamp_ticket);
            tvOnlineTime = (TextView) view.findViewById(R.id.tv_online_time);
            tvOnlineTitle = (TextView) view.findViewById(R.id.tv_online_title);
            tvOnlineState = (TextView) view.findViewById(R.id.tv_online_state);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            defaultState = tvOnlineState.getText();

        }
    }


}
