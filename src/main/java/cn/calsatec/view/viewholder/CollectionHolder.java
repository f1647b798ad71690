/*
 * Binds one recipe-collection item to a home feed row. The constructor looks up the row's views
 * and sets the cover area to 16:9 of the screen width. refreshUI then fills images and text from a
 * CollectionsortBean. It also sets click handlers: the card opens the collection screen, and the
 * avatar and name open the author's profile. Each call replaces the previous listeners, so they
 * act on the most recently bound item.
 */
package cn.calsatec.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.CollectionsortBean;
import cn.calsatec.http.Api;
import cn.calsatec.ui.activities.CollectionSpecialActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CircleImageView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CollectionHolder extends RecyclerView.ViewHolder{

    Context context;
    RelativeLayout rlHomeCollect,rlHomeCollectBig;
    ImageView ivImg;
    TextView tvName,tvUserName,tvLike,tvContent;
    CircleImageView user_image;
    ImageView typeImage;

    /**
     * Screen width in pixels, used as the target width when loading the cover image.
     */
    int width;
    DisplayTool displayTool;

    public CollectionHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.displayTool = new DisplayTool(context);
        // With a null itemView nothing is looked up and every view field stays null.
        if(itemView!=null){
            width = displayTool.getwScreen();
            ivImg = (ImageView) itemView.findViewById(R.id.iv_home_video);
            tvName = (TextView)itemView.findViewById(R.id.tv_home_video_name);
            tvUserName = (TextView)itemView.findViewById(R.id.tv_home_video_user_name);
            tvLike = (TextView)itemView.findViewById(R.id.tv_home_video_like_count);
            rlHomeCollect = (RelativeLayout) itemView.findViewById(R.id.rl_home_collect);
            rlHomeCollectBig = itemView.findViewById(R.id.collection_home_view_rl);
            user_image = (CircleImageView) itemView.findViewById(R.id.user_image);
            typeImage = itemView.findViewById(R.id.type_image);
            tvContent = (TextView)itemView.findViewById(R.id.tv_special_content);
            // e.g. a 1080 px wide screen gives a 607 px tall cover area.
            ViewGroup.LayoutParams params = rlHomeCollect.getLayoutParams();
            params.height = (int) (displayTool.getwScreen() * 9 / 16D);
            rlHomeCollect.setLayoutParams(params);
        }
    }

    public void refreshUI(CollectionsortBean homeItem) {
        // A null item returns early and leaves whatever the row showed before.
        if(homeItem==null){
            return;
        }
        ImageUtil.setWidgetNetImageWithSize(homeItem.getImageid(), width, ivImg, false);
        // getUser() is dereferenced directly here and below, so the item needs a non-null user.
        ImageUtil.setWidgetNetImage(homeItem.getUser().getImageid(), ".jpg!s4", user_image);
        new Api().setTypeImage(homeItem.getUser().getType(),typeImage);
        tvName.setText(homeItem.getName());
        // e.g. a count of 12 is shown as "-共12道菜-".
        tvLike.setText("-"+"共"+homeItem.getRecipeCount()+"道菜-");
        tvUserName.setText(homeItem.getUser().getNickname().trim());
        String description = homeItem.getDescription();
        // Hidden only for null or empty text; a whitespace-only description stays visible and
        // shows as empty after trim.
        if(description == null || description.length()==0){
            tvContent.setVisibility(View.GONE);
        }else {
            description = description.trim();
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(description);
        }
        rlHomeCollectBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, CollectionSpecialActivity.class);
                // The collection id is sent as a string extra under "sid".
                intent.putExtra("sid",homeItem.getId()+"");
                context.startActivity(intent);
              //统计首页菜谱集点击次数
              HashMap<String,String> recipe = new HashMap<>();
              recipe.put("type","element_colletcionsort");
              MobclickAgent.onEvent(context, "home_clicked", recipe);
            }
          });
          user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // An empty or null user id shows a toast instead of opening the profile; the name
              // click below applies the same check.
              if(TextUtils.isEmpty(homeItem.getUser().getId())){
                ToastUtil.show("该用户已失效");
                return;
              }
              Intent intent=new Intent(context,MeHomePageActivity.class);
              intent.putExtra("id",homeItem.getUser().getId());
              context.startActivity(intent);
            }
          });
          tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(TextUtils.isEmpty(homeItem.getUser().getId())){
                ToastUtil.show("该用户已失效");
                return;
              }
              Intent intent=new Intent(context,MeHomePageActivity.class);
              intent.putExtra("id",homeItem.getUser().getId());
              context.startActivity(intent);
            }
          });
    }
}
