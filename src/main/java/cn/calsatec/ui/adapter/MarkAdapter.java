/*
 * Binds a short strip of sign-in days, one cell per MarkData, each showing a date label, a coin or
 * sign-in image and a coin amount. getView inflates and caches views in a ViewHolder. showDate
 * then picks the label, and showMarkImg picks the image and colors from the position and the login
 * state. Positions are treated as fixed slots: 0 is the day before, 1 is today, and 2 and later
 * are upcoming days. For a logged-in user, isMarked checks whether a slot's date appears in the
 * user's list of signed-in dates.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.model.MarkData;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.TimeUtil;

import java.util.List;

public class MarkAdapter extends BaseAdapter {
    private Context mContext;
    //该用户的签到List
    private List<String> dateList;
    //前后日期List
    private List<MarkData> mList;

    public MarkAdapter(Context context, List<MarkData> list, List<String> dateList) {
        super();
        this.mContext = context;
        this.mList = list;
        this.dateList = dateList;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_mark_item, parent,false);
            viewHolder.date = (TextView) convertView.findViewById(R.id.view_mark_item_date);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.view_mark_item_img);
            viewHolder.coin = (TextView) convertView.findViewById(R.id.view_mark_item_coin);
            // The layout's original text colors are saved once per inflated view, so later binds
            // can restore them after a recycled today cell was recolored.
            viewHolder.dateColors = viewHolder.date.getTextColors();
            viewHolder.coinColors = viewHolder.coin.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The month-day text is only displayed for slots other than today and tomorrow, as
        // showDate decides.
        String pattern = TimeUtil.date2MD(mList.get(position).getDate());
        showDate(position, viewHolder, pattern);

        showMarkImg(position, viewHolder);

        String coin = mList.get(position).getCoin();
        viewHolder.coin.setText(coin);
        return convertView;
    }

    /**
     * 显示金币图片
     */
     private void showMarkImg(int position, ViewHolder viewHolder) {
         // Login state is read again on every bind, so a login between refreshes changes the
         // images on the next getView.
         Boolean hasLogin = new GetUser(mContext).isLogin();
         if (!hasLogin){     //如果没有登录，则展示上面的金币样式
             // A logged-out user always sees the previous day as not signed, since there is no
             // date list to check.
             if (position == 0){
                 viewHolder.img.setImageResource(R.drawable.bool_sign_no);
             }else if (position ==1){//今天
                 viewHolder.date.setTextColor(Color.parseColor("#a29e8e"));
                 viewHolder.img.setImageResource(R.drawable.coin_today);
                 viewHolder.coin.setTextColor(Color.parseColor("#fec010"));
             }else {//第三天
                 viewHolder.img.setImageResource(R.drawable.coin_future);
                 viewHolder.date.setTextColor(viewHolder.dateColors);
                 viewHolder.coin.setTextColor(viewHolder.coinColors);
             }
         }else {
             if (position == 0){//最前天
                 // The previous day shows a yes or no sign mark depending on whether its date is
                 // in dateList.
                 if (isMarked(mList.get(position).getDate(), dateList)) {
                     viewHolder.img.setImageResource(R.drawable.bool_sign_yes);
                 } else {
                     viewHolder.img.setImageResource(R.drawable.bool_sign_no);
                 }
             }else if (position ==1){//今天
                 // Once today is signed, it switches to the collected coin with white amount text.
                 // Otherwise it shows the uncollected today coin in the highlight color.
                 if (isMarked(mList.get(position).getDate(), dateList)) {
                     viewHolder.img.setImageResource(R.drawable.got_coin);
                     viewHolder.coin.setTextColor(Color.parseColor("#ffffff"));
                 } else {
                     viewHolder.img.setImageResource(R.drawable.coin_today);
                     viewHolder.coin.setTextColor(Color.parseColor("#fec010"));
                 }
             }else {//第三天
                 // Upcoming days restore the saved default colors, so a view recycled from the
                 // today slot does not keep its highlight.
                 viewHolder.img.setImageResource(R.drawable.coin_future);
                 viewHolder.date.setTextColor(viewHolder.dateColors);
                 viewHolder.coin.setTextColor(viewHolder.coinColors);
             }
         }
     }

    /**
     * 是否已领取某一天的签到
     */
    private boolean isMarked(String dateTime, List<String> dataList) {
        // The slot's date is normalized with getYMDTimeFormat before the lookup. dateList entries
        // must use that same format, because contains needs an exact string match.
        return dataList.contains(TimeUtil.getYMDTimeFormat(dateTime));
    }


    private void showDate(int position, ViewHolder viewHolder, String pattern) {
            // Slots 1 and 2 get fixed labels. Every other slot, including 0, shows the month-day
            // text from date2MD.
            if (position ==1){//今天
                viewHolder.date.setText("今天");
            }else if (position == 2){
                viewHolder.date.setText("明天");
            }else {
                viewHolder.date.setText(pattern);
            }
    }

    class ViewHolder{

        TextView date;

        ImageView img;

        TextView coin;

        ColorStateList dateColors;

        ColorStateList coinColors;
    }

}
