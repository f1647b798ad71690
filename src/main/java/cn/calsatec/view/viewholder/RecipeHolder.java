/*
 * Binds a recipe card in a RecyclerView. The constructor finds the card's views, applies a
 * starting normal or video style from the isNoshow code, and fixes the cover height to 16:9 of the
 * screen width. refreshUI then fills the cover, author, title, description and counts from a
 * RecipeBean. It also switches the style again from the recipe's own video flag, overriding the
 * constructor's choice. Row taps are forwarded to an OnItemClickListener that the owner supplies
 * through setOnItemClickListener.
 */
package cn.calsatec.view.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.InfosBean;
import cn.calsatec.bean.RecipeBean;
import cn.calsatec.http.Api;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RecipeHolder extends RecyclerView.ViewHolder {

    LinearLayout rlItem;
    RelativeLayout rlSpecialImg;
    ImageView ivImg;
    TextView tvTitle;
    TextView tvContent;
    TextView tvLike;
    TextView tvCollect;
    public ImageView delete_image;

    /**
     * Must be called before the card can be tapped, because the click handler invokes the listener
     * without a null check.
     */
    public void setOnItemClickListener(
            OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    CircleImageView user_image;
    TextView user_name;
    ImageView typeImage;
    View bgVideoRecipe;
    View bgNormalRecipe;
    ImageView iv_special_img_video;
    TextView mYellowVideo;
    TextView mYellowTv;

    Context context;
    DisplayTool displayTool;
    private int width;

    /**
     * isNoshow 0 selects the normal style and 3 the video style. Any other value leaves the
     * visibilities as the layout declares them.
     */
    public RecipeHolder(Context context, View view, int isNoshow) {
        super(view);
        this.context = context;
        displayTool = new DisplayTool(context);
        width = displayTool.getwScreen();

        if (view != null) {
            rlItem = view.findViewById(R.id.rl_special_item);
            rlSpecialImg = view.findViewById(R.id.rl_special_img);
            ivImg = view.findViewById(R.id.iv_special_img);
            iv_special_img_video = view.findViewById(R.id.iv_special_img_video);
            delete_image = (ImageView) view.findViewById(R.id.delete_image);

            user_image = (CircleImageView) view.findViewById(R.id.user_image);
            typeImage = view.findViewById(R.id.type_image);

            tvTitle = view.findViewById(R.id.tv_special_title);
            tvContent = view.findViewById(R.id.tv_special_content);
            tvLike = view.findViewById(R.id.tv_like_count);
            tvCollect = view.findViewById(R.id.tv_collect_count);
            user_name = (TextView) view.findViewById(R.id.user_name);

            bgNormalRecipe = view.findViewById(R.id.bg_normal_recipe);
            bgVideoRecipe = view.findViewById(R.id.bg_video_recipe);
            mYellowVideo = (TextView) view.findViewById(R.id.topic_tv_yellow_video);
            mYellowTv = (TextView) view.findViewById(R.id.topic_tv_yellow);
        }
        if (isNoshow == 0) {
            iv_special_img_video.setVisibility(View.GONE);
            bgVideoRecipe.setVisibility(View.GONE);
            bgNormalRecipe.setVisibility(View.VISIBLE);
        } else if (isNoshow == 3) {
            iv_special_img_video.setVisibility(View.VISIBLE);
            bgVideoRecipe.setVisibility(View.VISIBLE);
            bgNormalRecipe.setVisibility(View.GONE);
        }


        //固定图片宽高比为16:9
        ViewGroup.LayoutParams rlSpecialImgLayoutParams =  rlSpecialImg.getLayoutParams();
        // A 720 px wide screen gives 720*9/16 = 405 px.
        rlSpecialImgLayoutParams.height = (int) (width*9/16d);
        rlSpecialImg.setLayoutParams(rlSpecialImgLayoutParams);
    }

    /**
     * A null recipe returns early and leaves the previous binding in place. recipe.getUser() must
     * be non-null, since its image id, type and nickname are read unchecked.
     */
    public void refreshUI(RecipeBean recipe) {
        if (recipe == null) {
            return;
        }
        Log.e("aaaaaaaaa", "imageId--====" + recipe.getImageid());
        // With a null image id no load is started and the cover is cleared.
        if (recipe.getImageid() != null) {
            ImageUtil.setWidgetNetImageWithSize(recipe.getImageid(), width, ivImg, false);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(ivImg);
            ivImg.setImageDrawable(null);
        }

        ImageUtil.setWidgetNetImage(recipe.getUser().getImageid(), ".jpg!s4", user_image);
        new Api().setTypeImage(recipe.getUser().getType(), typeImage);


        InfosBean infosBean = recipe.getInfos();

        // A missing InfosBean is treated the same as hasVideo false. Both branches set all five
        // views, so a recycled card never keeps the other recipe's style.
        if (infosBean != null && infosBean.isHasVideo()) {
            mYellowVideo.setVisibility(View.VISIBLE);
            mYellowTv.setVisibility(View.GONE);
            iv_special_img_video.setVisibility(View.VISIBLE);
            bgVideoRecipe.setVisibility(View.VISIBLE);
            bgNormalRecipe.setVisibility(View.GONE);
        } else {
            mYellowVideo.setVisibility(View.GONE);
            mYellowTv.setVisibility(View.VISIBLE);
            iv_special_img_video.setVisibility(View.GONE);
            bgVideoRecipe.setVisibility(View.GONE);
            bgNormalRecipe.setVisibility(View.VISIBLE);
        }
        if (recipe.getName() != null) {
            tvTitle.setText(recipe.getName().trim());
        } else {
            tvTitle.setText("");
        }

        String description = recipe.getDescription();
        // The emptiness check runs before trim, so a whitespace-only description keeps the text
        // view visible with an empty string.
        if(description == null || description.length() == 0){
            tvContent.setVisibility(View.GONE);
        }else{
            description = description.trim();
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(description);
        }

        if (recipe.getUser().getNickname() != null)
            user_name.setText(recipe.getUser().getNickname().trim());
        else
            user_name.setText("");
        // Both counts fall back to "0" when the recipe has no InfosBean. Otherwise the numbers are
        // turned into text by string concatenation.
        String fans_str = infosBean == null ? "0" : infosBean.getCollectionCount() + "";
        tvCollect.setText(fans_str);

        String like_str = infosBean != null ? infosBean.getLikeCount() + "" : "0";
        tvLike.setText(like_str);

        // The callback receives rlItem itself, not the recipe or its position.
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(rlItem);
            }
        });

    }

    /**
     * Callback for row taps, and the view passed in is always the card's item layout rlItem.
     */
    public interface OnItemClickListener {
        public void onItemClick(View v);
    }


}
