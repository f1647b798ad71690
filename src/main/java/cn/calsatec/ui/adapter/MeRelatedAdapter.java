/*
 * Binds a list of MeRelated activity records into RecyclerView rows built from the
 * view_me_related_item layout. onBindViewHolder fills the avatar, name, title and relative time.
 * It then picks one of four layouts from whether the target image id, the record text and the
 * target text are empty. Last, it writes the target label and loads the target image.
 * showActionPic picks the action icon from the first two characters of the title. The click
 * listener is read at bind time, so rows bound before setOnItemClickListener is called get no
 * click handler until they are bound again.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.model.MeRelated;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.RelativeDateFormat;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.view.RoundedImageView;

import java.util.List;

/**
 * 消息的适配器
 */

public class MeRelatedAdapter extends RecyclerView.Adapter<MeRelatedAdapter.MeRelatedViewHolder> {
    private Context                   context;
    private List<MeRelated>           meRelatedList;
    private RelativeDateFormat        rdf;
    /**
     * Null until setOnItemClickListener is called; while it is null, onBindViewHolder attaches no
     * click handler to the row.
     */
    private OnItemClickListener mOnItemClickListener;

    public MeRelatedAdapter(Context context, List<MeRelated> meRelatedList) {
        this.context = context;
        this.meRelatedList = meRelatedList;
        this.rdf = new RelativeDateFormat();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;

    }


    @Override
    public MeRelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params and the RecyclerView attaches it itself.
        return new MeRelatedViewHolder(LayoutInflater.from(context).inflate(R.layout.view_me_related_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MeRelatedViewHolder holder, final int position) {
        MeRelated meRelated = meRelatedList.get(position);

        ImageUtil.setWidgetNetImage(meRelated.getUser_imageid(), ".jpg!s2", holder.civAvatar);
        holder.tvUsername.setText(meRelated.getUser_nickname());
        holder.tvDoWhat.setText(meRelated.getTitle());
         String  showTime = RelativeDateFormat.format(meRelated.getTime());
        holder.tvTime.setText(showTime);


      String contentText =   meRelated.getText();
        String  imgID = meRelated.getTarget_imageid();
        String  targetText = meRelated.getTarget_text();
        // The first two characters of the title act as the action kind that showActionPic and the
        // reply prefix compare against; a title shorter than two characters makes substring throw.
        String targetType = meRelated.getTitle().substring(0, 2);

              /* 设置分享内容的提示话术  和分享图标*/
      if(TextUtils.isEmpty(imgID)){  // 查看食谱图片地址不存在
          // No target image: only the title line stays visible, and contentText takes the target
          // text so the label below is built from it.
          holder.tvContent.setVisibility(View.GONE);
          holder.ivImg.setVisibility(View.GONE);
          holder.tvDoWhat.setVisibility(View.VISIBLE);
          holder.ivAction.setVisibility(View.GONE);
          holder.tvTargetContent.setVisibility(View.GONE);
          contentText = targetText;
      }else if(TextUtils.isEmpty(contentText) && !TextUtils.isEmpty(targetText)){ // 食谱名称 图片评论回复为空   图片没有评论
          // Image present with only the target text set: the action icon, image and target label
          // are shown and the title line is hidden.
          showActionPic(holder.ivAction, targetType);  // 设置分享的图标
          holder.tvContent.setVisibility(View.GONE);
          holder.ivImg.setVisibility(View.VISIBLE);
          holder.tvDoWhat.setVisibility(View.GONE);
          holder.tvTargetContent.setVisibility(View.VISIBLE);
          contentText = targetText;
      }else if(!TextUtils.isEmpty(contentText) && TextUtils.isEmpty(targetText)){ // 食谱名称 图片评论回复存在   图片有评论  分享评论
          // Record text present but target text empty: contentText keeps the record text, so the
          // target label below is built from the record text, not the target text.
          showActionPic(holder.ivAction, targetType);  // 设置分享的图标
          holder.tvContent.setVisibility(View.GONE);
          holder.tvDoWhat.setVisibility(View.GONE);
          holder.ivImg.setVisibility(View.VISIBLE);
          holder.tvTargetContent.setVisibility(View.VISIBLE);
      }else{
          // Reached when both texts are set or both are empty; the record text goes into tvContent
          // here, before contentText is swapped for the target text that feeds the label.
          holder.tvContent.setVisibility(View.VISIBLE);
          if ("回复".equals(targetType)) {
              holder.tvContent.setText("回复了你:" + contentText);
          } else {
              holder.tvContent.setText(contentText);
          }

          holder.ivImg.setVisibility(View.VISIBLE);
          holder.tvDoWhat.setVisibility(View.GONE);
          holder.ivAction.setVisibility(View.GONE);
          holder.tvTargetContent.setVisibility(View.VISIBLE);
          contentText = targetText;

      }

        // Corner radius and image load run on every branch, including the one that hid ivImg.
        holder.ivImg.setCornerRadius(10);
        ImageUtil.setWidgetNetImage(imgID, ".jpg!s3", holder.ivImg);
        // Talk targets show a fixed label and ignore contentText entirely.
        if ("talk".equals(meRelated.getTarget_type())) {
            holder.tvTargetContent.setText("食话");
        } else {
            // Every full-width colon becomes 《 and 》 is appended, e.g. "收藏：红烧肉" becomes "收藏《红烧肉》".
            // A null contentText leaves the target label empty.
            contentText = contentText == null ? "" : contentText.replace('：', '《').concat("》");
            holder.tvTargetContent.setText(contentText);
        }

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final value captured at this bind, so the callback receives
                    // the index the row had when it was bound.
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    private void showActionPic(ImageView imageView, String targetType) {

        // Only the two known action kinds set a drawable; any other kind makes the icon visible
        // without changing the drawable it already holds.
        imageView.setVisibility(View.VISIBLE);
        if ("喜欢".equals(targetType)) {
            imageView.setImageResource(R.drawable.me_thumb);
        } else if ("收藏".equals(targetType)) {
            imageView.setImageResource(R.drawable.me_star);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return meRelatedList == null ? 0 : meRelatedList.size();
    }

    private <T extends View> T findView(View v, int id) {
        // The unchecked cast lets callers assign the result to any View subtype; a mismatched id
        // fails with ClassCastException at the assignment.
        return (T) v.findViewById(id);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Inner, not static, so it can call the adapter's findView; it looks up every row view once,
     * when the holder is created.
     */
    public class MeRelatedViewHolder extends RecyclerView.ViewHolder {

        CircleImageView  civAvatar;
        TextView         tvUsername;
        TextView         tvDoWhat;
        TextView         tvTime;
        TextView         tvContent;
        RoundedImageView ivImg; //小的合适的图片
        TextView         tvTargetContent;
        ImageView        ivAction;

        public MeRelatedViewHolder(View itemView) {
            super(itemView);
            civAvatar = findView(itemView, R.id.circle_iv_me_related_item_avatar);
            tvUsername = findView(itemView, R.id.tv_me_related_item_username);
            tvDoWhat = findView(itemView, R.id.tv_me_related_item_do_what);
            tvTime = findView(itemView, R.id.tv_me_related_item_time);
            tvContent = findView(itemView, R.id.tv_me_related_item_content);
            ivImg = findView(itemView, R.id.iv_me_related_item_target_img);
            tvTargetContent = findView(itemView, R.id.tv_me_related_item_target_content);
            ivAction = findView(itemView, R.id.iv_action);
        }
    }
}
