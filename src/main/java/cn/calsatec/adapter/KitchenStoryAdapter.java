/*
 * Shows a feed of story items in one of four row layouts chosen per item: one wide image, one
 * image with text, a strip of three images, or an ad frame. getItemViewType returns 1074 for items
 * whose item type is 1074 and otherwise parses the item's typesetting string, and
 * onCreateViewHolder maps 1, 2, 3 and 1074 to the matching holder. onBindViewHolder then
 * dispatches on the holder's class, sizes image views from the screen width, loads images by id
 * from a comma-separated list, fills the title and an optional author line, and wires row clicks
 * to the listener. Ad rows are created but not filled here.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.ADKitchenStory;
import cn.calsatec.bean.KitStoryBean;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;

import java.util.List;

public class KitchenStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Caller's list, kept by reference; it may be null, in which case the adapter reports no
     * items.
     */
    private List<ADKitchenStory> mKitStoryBeanList;
    private DisplayTool displayTool;
    private static final int TYPE_AD = 1212;//广告对象

    /**
     * item点击监听
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * The listener is read at click time, so it can be set before or after rows are bound.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public KitchenStoryAdapter(Context context, List<ADKitchenStory> data) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mKitStoryBeanList = data;
        displayTool = new DisplayTool(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1, 2, 3 or 1074 falls through and yields null.
        if (viewType == 1) {
            return new KitchenStoryOneHolder(mInflater.inflate(R.layout.kitchen_item_one_image, parent, false));
        } else if (viewType == 2) {
            return new KitchenStoryTwoHolder(mInflater.inflate(R.layout.kitchen_item_two_image, parent, false));
        } else if (viewType == 3) {
            return new KitchenStoryThreeHolder(mInflater.inflate(R.layout.kitchen_item_three_image, parent, false));
        }  else if (viewType == 1074) {
            return new KitchenStoryAdHolder(mInflater.inflate(R.layout.kitchen_item_ad, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof KitchenStoryOneHolder) {
            KitStoryBean kitStoryBean = mKitStoryBeanList.get(position).getData();
            final KitchenStoryOneHolder kitchenStoryOneHolder = (KitchenStoryOneHolder) holder;

            // For a getwScreen value of 1080 the width is 1058 and the height set below is 1058 *
            // 9 / 16 = 595 after integer division.
            int screen_width = displayTool.getwScreen() - 22;

            ViewGroup.LayoutParams params = kitchenStoryOneHolder.oneIv.getLayoutParams();
            params.height = screen_width * 9 / 16;
            kitchenStoryOneHolder.oneIv.setLayoutParams(params);

            String imageids = kitStoryBean.getImageids();
            // Only the first id of the comma-separated list is loaded; a null or empty list skips
            // the load, so a recycled view keeps its previous picture.
            if (!TextUtils.isEmpty(imageids)) {
                String[] imageid = imageids.split(",");
                ImageUtil.setWidgetNetImageWithSizeGlide(mContext, imageid[0], screen_width, kitchenStoryOneHolder.oneIv,false);
            }
            kitchenStoryOneHolder.oneTv.setText(kitStoryBean.getTitle());
            // Only a null author hides the line; an empty author still shows it with just the
            // prefix.
            if (kitStoryBean.getAuthor()==null){
                kitchenStoryOneHolder.oneAutherTv.setVisibility(View.GONE);
            }else {
                kitchenStoryOneHolder.oneAutherTv.setVisibility(View.VISIBLE);
                kitchenStoryOneHolder.oneAutherTv.setText("来自  "+kitStoryBean.getAuthor());
            }

            // The handler captures the position from this bind, so it reports that index until the
            // row is bound again.
            kitchenStoryOneHolder.oneRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(kitchenStoryOneHolder.oneRl, position);
                    }
                }
            });
        } else if (holder instanceof KitchenStoryTwoHolder) {
            final KitchenStoryTwoHolder kitchenStoryTwoHolder = (KitchenStoryTwoHolder) holder;
            KitStoryBean kitStoryBean = mKitStoryBeanList.get(position).getData();
            kitchenStoryTwoHolder.twoTv.setText(kitStoryBean.getTitle());
            // A null id list is treated as empty, so split returns one element and index 0 always
            // exists.
            String[] imageid = (kitStoryBean.getImageids() == null ? "" : kitStoryBean.getImageids()).split(",");
            // The target width is the view's current width, which is 0 if the view has not been
            // laid out yet.
            ImageUtil.setWidgetNetImageWithSizeGlide(mContext, imageid[0], kitchenStoryTwoHolder.twoIv.getWidth(), kitchenStoryTwoHolder.twoIv,false);



            if (kitStoryBean.getAuthor()==null){
                kitchenStoryTwoHolder.twoAutherTv.setVisibility(View.GONE);
            }else {
                kitchenStoryTwoHolder.twoAutherTv.setVisibility(View.VISIBLE);
                kitchenStoryTwoHolder.twoAutherTv.setText("来自  "+kitStoryBean.getAuthor());
            }

            kitchenStoryTwoHolder.twoRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(kitchenStoryTwoHolder.twoRl, position);
                    }
                }
            });
        } else if (holder instanceof KitchenStoryThreeHolder) {
            KitStoryBean kitStoryBean = mKitStoryBeanList.get(position).getData();
            final KitchenStoryThreeHolder kitchenStoryThreeHolder = (KitchenStoryThreeHolder) holder;
            // Each of the three images gets a third of the width left after subtracting 31: for
            // 1080 that is 1049 / 3 = 349, so each height below is 349 * 9 / 16 = 196.
            int screen_width = (displayTool.getwScreen() - 31) / 3;

            ViewGroup.LayoutParams params1 = kitchenStoryThreeHolder.threeIv1.getLayoutParams();
            params1.height = screen_width * 9 / 16;
            kitchenStoryThreeHolder.threeIv1.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = kitchenStoryThreeHolder.threeIv2.getLayoutParams();
            params2.height = screen_width * 9 / 16;
            kitchenStoryThreeHolder.threeIv2.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = kitchenStoryThreeHolder.threeIv3.getLayoutParams();
            params3.height = screen_width * 9 / 16;
            kitchenStoryThreeHolder.threeIv3.setLayoutParams(params3);

            if (kitStoryBean.getAuthor()==null){
                kitchenStoryThreeHolder.threeAutherTv.setVisibility(View.GONE);
            }else {
                kitchenStoryThreeHolder.threeAutherTv.setVisibility(View.VISIBLE);
                kitchenStoryThreeHolder.threeAutherTv.setText("来自  "+kitStoryBean.getAuthor());
            }

            // Same null-to-empty rule as the two-image row, so the array always has at least one
            // element and the first check below always passes.
            String[] imageids = (kitStoryBean.getImageids() == null ? "" : kitStoryBean.getImageids()).split(",");

            if (imageids.length >= 1) {
                ImageUtil.setWidgetNetImageWithSizeGlide(mContext, imageids[0], screen_width, kitchenStoryThreeHolder.threeIv1,false);
            }

            // With ids "a,b" only the first two views load; the third keeps whatever it showed
            // before.
            if (imageids.length >= 2) {
                ImageUtil.setWidgetNetImageWithSizeGlide(mContext, imageids[1], screen_width, kitchenStoryThreeHolder.threeIv2,false);
            }

            if (imageids.length >= 3) {
                ImageUtil.setWidgetNetImageWithSizeGlide(mContext, imageids[2], screen_width, kitchenStoryThreeHolder.threeIv3,false);
            }

            kitchenStoryThreeHolder.threeTv.setText(kitStoryBean.getTitle());

            // As in the other rows, the position reported on click is the one from this bind.
            kitchenStoryThreeHolder.threeRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(kitchenStoryThreeHolder.threeRl, position);
                    }
                }
            });
        } else if (holder instanceof KitchenStoryAdHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so a null data source shows nothing.
        return mKitStoryBeanList == null ? 0 : mKitStoryBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ad items are recognised by item type before any data is read, so their data bean is
        // never used for the view type.
        if (mKitStoryBeanList.get(position).getItemType() == 1074) {
            return 1074;
        }
        // Typesetting must be a numeric string: null or non-numeric text makes parseInt throw
        // NumberFormatException, and a number other than 1, 2 or 3 gets no holder from
        // onCreateViewHolder.
        return Integer.parseInt(mKitStoryBeanList.get(position).getData().getTypesetting());
    }

    /**
     * 每个item的Holder
     */
    class KitchenStoryOneHolder extends RecyclerView.ViewHolder {
        private ImageView oneIv;
        private TextView oneTv,oneAutherTv;
        private RelativeLayout oneRl;

        /**
         * Looks up the image, title, author and clickable layout once so binding only sets their
         * content.
         */
        public KitchenStoryOneHolder(View itemView) {
            super(itemView);
            this.oneIv = itemView.findViewById(R.id.kitchen_one_iamge_iv);
            this.oneRl = itemView.findViewById(R.id.kitchen_one_rl);
            this.oneTv = itemView.findViewById(R.id.kitchen_one_iamge_tv);
            this.oneAutherTv=itemView.findViewById(R.id.kitchen_one_auther_tv);
        }
    }

    /**
     * 每个item的Holder
     */
    class KitchenStoryTwoHolder extends RecyclerView.ViewHolder {
        private ImageView twoIv;
        private TextView twoTv,twoAutherTv;
        private RelativeLayout twoRl;

        public KitchenStoryTwoHolder(View itemView) {
            super(itemView);
            this.twoIv = itemView.findViewById(R.id.kitchen_two_iamge_iv);
            this.twoRl = itemView.findViewById(R.id.kitchen_two_rl);
            this.twoTv = itemView.findViewById(R.id.kitchen_two_iamge_tv);
            this.twoAutherTv=itemView.findViewById(R.id.kitchen_two_auther_tv);
        }
    }

    /**
     * 每个item的Holder
     */
    class KitchenStoryThreeHolder extends RecyclerView.ViewHolder {
        private ImageView threeIv1;
        private ImageView threeIv2;
        private ImageView threeIv3;
        private TextView threeTv,threeAutherTv;
        private LinearLayout threeLl;
        private RelativeLayout threeRl;

        public KitchenStoryThreeHolder(View itemView) {
            // Looks up the three image views, the title, the author line and the clickable layout
            // once per holder.
            super(itemView);
            this.threeIv1 = itemView.findViewById(R.id.kitchen_three_iamge_iv1);
            this.threeIv2 = itemView.findViewById(R.id.kitchen_three_iamge_iv2);
            this.threeIv3 = itemView.findViewById(R.id.kitchen_three_iamge_iv3);
            this.threeRl = itemView.findViewById(R.id.kitchen_three_rl);
            this.threeTv = itemView.findViewById(R.id.kitchen_three_iamge_tv);
            this.threeLl = itemView.findViewById(R.id.kitchen_three_iamge_ll);
            this.threeAutherTv=itemView.findViewById(R.id.kitchen_three_auther_tv);
        }
    }

    /**
     * 每个item的Holder
     */
    class KitchenStoryAdHolder extends RecyclerView.ViewHolder {
        private final FrameLayout container;

        public KitchenStoryAdHolder(View itemView) {
            super(itemView);
            this.container = (FrameLayout) itemView.findViewById(R.id.express_ad_container);
        }
    }


    /**
     * 点击事件处理
     */
    public interface OnItemClickListener {
        /**
         * Receives the clicked row layout and the position captured when that row was last bound.
         */
        void onItemClick(View view, int position);
    }
}
