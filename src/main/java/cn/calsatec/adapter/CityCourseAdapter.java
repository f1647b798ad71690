/*
 * Lists offline city courses in a RecyclerView. Each row shows a cover whose height is 408/750 of
 * the screen width, an optional title tag, room name, address, a coin-plus-yuan price and a
 * struck-through original price. When tag is "all", the row also shows the course's city name,
 * found by matching its cityid against cityList. Row clicks go to the listener given to
 * setOnItemClickListener, and displayTool, created with each holder, supplies the screen width for
 * sizing.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.CourseBean;
import cn.calsatec.bean.CourseCityBean;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 城市课程列表适配器Recycler
 */

public class CityCourseAdapter extends RecyclerView.Adapter<CityCourseAdapter.CityCourseHolder> {
    private LayoutInflater mInflater;
    private List<CourseBean.CoursePro> courseProList = new ArrayList<>();
    /**
     * Used only as an id-to-name lookup for the city label.
     */
    private List<CourseCityBean.CityListBean> cityList = new ArrayList<>();
    private Context context;
    /**
     * Must be non-null, because onBindViewHolder calls equals on it; only "all" turns on the city
     * label.
     */
    private String tag;
    private DisplayTool displayTool;

    public CityCourseAdapter(Context context, List<CourseBean.CoursePro> courseProList, List<CourseCityBean.CityListBean> cityList, String tag){
        mInflater=LayoutInflater.from(context);
        this.courseProList = courseProList;
        this.cityList = cityList;
        this.tag = tag;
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
        CityCourseHolder mHolder = new CityCourseHolder(mInflater.inflate(R.layout.city_course_list_item, parent,false));
        // Created per holder, so it exists before any bind reads the screen width.
        displayTool = new DisplayTool(context);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(CityCourseHolder holder, int position) {
        // Positions past the list are left unbound.
        if (position < courseProList.size()) {
            CourseBean.CoursePro coursePro = courseProList.get(position);

            int phoneWidth = displayTool.getwScreen();
            // Integer arithmetic truncates; e.g. a 1080px screen gives 1080 * 408 / 750 = 587px.
            int height = phoneWidth * 408 / 750;
            ViewGroup.LayoutParams linearParams = holder.rlImage.getLayoutParams();
            linearParams.height = height;
            holder.rlImage.setLayoutParams(linearParams);
            ImageUtil.setWidgetNetImageWithSize(coursePro.getHimg(), phoneWidth, holder.ivImg, false);

            // A null title hides the tag, and a recycled row gets it back when the next title is
            // non-null.
            if (coursePro.getTitle() != null) {
                holder.tvDishTag.setVisibility(View.VISIBLE);
                holder.tvDishTag.setText(coursePro.getTitle());
            } else {
                holder.tvDishTag.setVisibility(View.GONE);
            }

            holder.tvChefName.setText(coursePro.getRoomName());
            holder.tvPrice.setText(coursePro.getPrice() + "元/学费");
            String courseAddress = coursePro.getAddress();
            holder.tvAddress.setText(courseAddress);

            String cityId = coursePro.getCityid();
            // For any other tag the city label's visibility is left as the layout or an earlier
            // bind set it.
            if (tag.equals("all")) {
                holder.tvCourseCity.setVisibility(View.VISIBLE);
                holder.tvCourseCity.setText("");
                for (int i = 0; i < cityList.size(); i++) {
                    // The loop does not break, so the last city with a matching id wins. No match
                    // leaves the label empty.
                    if (cityList.get(i).getId().equals(cityId)) {
                        holder.tvCourseCity.setText(cityList.get(i).getCityname());
                    }
                }
            }

            // A nonzero coin part is shown before the yuan price, e.g. "30厨币+ " beside "¥ 99";
            // zero clears it so a recycled row drops old coin text.
            if (coursePro.getKcoin() != 0) {
                holder.tvChiefPrice.setText(coursePro.getKcoin() + "厨币+ ");
            } else {
                holder.tvChiefPrice.setText("");
            }
            // This replaces the "元/学费" text set a few lines above, so only "¥ " plus the price is
            // shown.
            holder.tvPrice.setText("¥ " + coursePro.getPrice());
            String name = "原价:¥ " + coursePro.getOriginPrice();
            SpannableString spannableString = new SpannableString(name);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    //设置删除线样式
            holder.tvOriginalPrice.setText(spannableString);

            if(mOnItemClickListener!=null){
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

        }

    }

    @Override
    public int getItemCount() {
        return courseProList.size();
    }

    /**
     * Caches the row's child views once so binding avoids repeated lookups.
     */
    class CityCourseHolder extends RecyclerView.ViewHolder {

        ImageView ivImg;
        TextView tvDishTag;
        TextView tvChefName;
        TextView tvAddress;
        TextView tvCourseCity;
        TextView tvPrice;
        TextView tvChiefPrice;
        TextView tvOriginalPrice;
        RelativeLayout rlImage;
        View line;


        public CityCourseHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_main_item_img);
            tvDishTag = (TextView) itemView.findViewById(R.id.tv_main_dish_tag);
            tvChefName = (TextView) itemView.findViewById(R.id.tv_main_item_chef_name);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_main_item_address);
            tvCourseCity = (TextView) itemView.findViewById(R.id.tv_course_city);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_main_item_price);
            tvChiefPrice = (TextView) itemView.findViewById(R.id.tv_main_item_chief_price);
            tvOriginalPrice = (TextView) itemView.findViewById(R.id.tv_cource_item_original_price);
            rlImage = (RelativeLayout) itemView.findViewById(R.id.rl_main_item_img);
        }
    }

}
