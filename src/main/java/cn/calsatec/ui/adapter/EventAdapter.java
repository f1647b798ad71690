/*
 * Shows EventPo items as RecyclerView cards sized once in the constructor, with width equal to the
 * screen width less 20dp and height equal to 0.5625 of that width. Each bind applies that size and
 * fills the title, a start-to-end date range, a network image and a status label with a coloured
 * dot chosen from getIsEnd. A tap on a card reports the row's current adapter position to the
 * listener given through setOnItemClickListener.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.model.EventPo;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.TimeUtil;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    private Context context;
    private DisplayTool displayTool;
    private List<EventPo> eventPoList;
    private OnItemClickListener onItemClickListener;
    /**
     * Status codes compared with getIsEnd in setState; only these three values change the status
     * label.
     */
    private final int UNSTART = 1;
    private final int START = 2;
    private final int END = 3;
    private final int width;
    private final int height;

    public EventAdapter(Context context, List<EventPo> eventPoList) {
        this.context = context;
        this.eventPoList = eventPoList;
        displayTool = new DisplayTool(context);
        // For example, on a 1080px-wide screen where dip2px(20.0) gives 60, width is 1020 and
        // height is (int)(1020 * 0.5625) = 573, with the fraction dropped.
        width = displayTool.getwScreen() - displayTool.dip2px(20.0);
        height = (int) (width * 0.5625);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_event_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final EventPo eventPo = eventPoList.get(position);
        if (eventPo == null) {//以防万一
            return;
        }
        //设置比例
        ViewGroup.LayoutParams layoutParams = holder.rlEvent.getLayoutParams();
        // Every bind sets the card size again, so recycled rows take the precomputed size and not
        // whatever the layout file gives.
        layoutParams.width = width;
        layoutParams.height = height;
        holder.rlEvent.setLayoutParams(layoutParams);
        //设置点击事件
        holder.rlEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays correct after rows are inserted or removed; the listener has to be set
                // before a card is tapped.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        //设置资源
        String title = eventPo.getTitle().trim();
        String startTime = eventPo.getStartTime().trim();
        String endTime = eventPo.getEndTime().trim();
        //尽量不让他不显示
        if (title.length() > 0) {
            holder.tvTitle.setText(title);
        } else {
            holder.tvTitle.setText("");
        }
        // The range is shown only when both trimmed times are non-empty; each is formatted by
        // TimeUtil.getYMDTimeFormat and the two are joined with 至, otherwise the text is cleared
        // so a recycled row drops its old range.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            holder.tvEventTime.setText(TimeUtil.getYMDTimeFormat(startTime) + "至" + TimeUtil.getYMDTimeFormat(endTime));
        } else {
            holder.tvEventTime.setText("");
        }

        ImageUtil.setWidgetNetImage(eventPo.getImage(), holder.ivEvent);

        setState(holder, eventPo);
    }

    @Override
    public int getItemCount() {
        return eventPoList.size();
    }

    /**
     * 根据活动状态设置状态文字和圆点图标
     */
    private void setState(ViewHolder holder, EventPo eventPo) {
        // setCompoundDrawables draws a drawable with the bounds it already has, so each case sets
        // the bounds to the drawable's minimum size before attaching it.
        Drawable drawableGreen = context.getResources().getDrawable(R.drawable.point_bg_green);
        Drawable drawableGray = context.getResources().getDrawable(R.drawable.point_bg_gray);

        // Not started and in progress both use the green dot, and ended uses the gray one; any
        // other value matches no case and leaves the label and dot as the recycled row had them.
        switch (eventPo.getIsEnd()) {
            case START:
                holder.tvState.setText("进行中");
                drawableGreen.setBounds(0, 0, drawableGreen.getMinimumWidth(), drawableGreen.getMinimumHeight());
                holder.tvState.setCompoundDrawables(drawableGreen, null, null, null);
                break;
            case END:
                holder.tvState.setText("已结束");
                drawableGray.setBounds(0, 0, drawableGray.getMinimumWidth(), drawableGray.getMinimumHeight());
                holder.tvState.setCompoundDrawables(drawableGray, null, null, null);
                break;
            case UNSTART:
                holder.tvState.setText("预热中");
                drawableGreen.setBounds(0, 0, drawableGreen.getMinimumWidth(), drawableGreen.getMinimumHeight());
                holder.tvState.setCompoundDrawables(drawableGreen, null, null, null);
                break;
        }
    }

    /**
     * 按id查找子View
     */
    public <T extends View> T $(View view, int id) {//返回类型由调用处推断,是View的继承类即可
        // The cast is unchecked, so a view of the wrong type fails with a ClassCastException only
        // where the result is assigned.
        return (T) view.findViewById(id);
    }

    /**
     * An inner class, so that its constructor can call the adapter's $ helper for each child view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivEvent;
        TextView tvTitle;
        TextView tvState;
        TextView tvEventTime;
        RelativeLayout rlEvent;

        public ViewHolder(View view) {
            super(view);
            ivEvent = $(view, R.id.iv_event);
            tvTitle = $(view, R.id.tv_event_title);
            tvState = $(view, R.id.tv_event_state);
            tvEventTime = $(view, R.id.tv_event_time);
            rlEvent = $(view, R.id.rl_event);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
