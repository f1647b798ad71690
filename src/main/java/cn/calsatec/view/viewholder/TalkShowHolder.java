/*
 * Binds one talk item into a list row. The constructor looks up the row's views and sizes three
 * thumbnail slots from the screen width once, and refreshUI fills them from a TalkBean on each
 * bind. Clicking the avatar opens the poster's home page, and clicking the row opens the talk
 * detail screen and records an analytics event. refreshUI depends on the sizes and the image list
 * that the constructor sets up.
 */
package cn.calsatec.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.TalkBean;
import cn.calsatec.http.Api;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.TalkDetailActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.CircleImageView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class TalkShowHolder extends RecyclerView.ViewHolder {
    public TalkShowHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        displayTool = new DisplayTool(context);
        int wScreen = displayTool.getwScreen();//屏幕宽度

        if (itemView != null) {
            topic_relativelayout = (LinearLayout) itemView.findViewById(R.id.topic_relativelayout);
            user_image = (CircleImageView) itemView.findViewById(R.id.user_image);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            typeImage = (ImageView) itemView.findViewById(R.id.type_image);
            topic_image_one = (ImageView) itemView.findViewById(R.id.iv_recipe_talk_one);
            topic_image_two = (ImageView) itemView.findViewById(R.id.iv_recipe_talk_two);
            topic_image_three = (ImageView) itemView.findViewById(R.id.iv_recipe_talk_three);
            topic_text = (TextView) itemView.findViewById(R.id.topic_text);
            topic_like = (TextView) itemView.findViewById(R.id.topic_like);
        }
        // The three thumbnails share the screen width less a 30dp margin converted by dip2px. For
        // example, a 1080px screen with dip2px(30) returning 90 gives (1080 - 90) / 3 = 330px per
        // image.
        imageWidth = (wScreen - displayTool.dip2px(30.0)) / 3;
        // Height is two thirds of the width, computed in double and then truncated: 330 * 2 / 3.0
        // = 220px.
        imageHeight = (int) (imageWidth * 2 / 3.0);
        // All three image views share this one LayoutParams instance, so they always end up the
        // same size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);//父控件
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;
        topic_image_one.setLayoutParams(layoutParams);
        topic_image_two.setLayoutParams(layoutParams);
        topic_image_three.setLayoutParams(layoutParams);

        // The list is kept in display order so refreshUI can pair slot i with the i-th id in the
        // comma-separated list.
        topicImages = new ArrayList<>();
        topicImages.add(topic_image_one);
        topicImages.add(topic_image_two);
        topicImages.add(topic_image_three);
    }

    Context context;
    DisplayTool displayTool;
    LinearLayout topic_relativelayout;
    CircleImageView user_image;
    ImageView topic_image_one;
    ImageView topic_image_two;
    ImageView topic_image_three;
    TextView user_name;
    ImageView typeImage;
    TextView topic_like;
    TextView topic_text;
    private ArrayList<ImageView> topicImages;
    int imageWidth;
    int imageHeight;
    public void refreshUI(final TalkBean item) {
        if (item == null) {
            return;
        }
        // imageids is a comma-separated list and at most its first three entries are shown. For
        // example, "a,b,c,d" shows a, b and c, while "a,b" fills two slots.
        String imageids = item.getImageids();
        String[] split = imageids.split(",");
        int length = 3;
        if (split.length <= 3) {
            length = split.length;
        }
        // Visibility is set in both branches, which also resets image views reused from an earlier
        // bind.
        for (int i = 0; i < topicImages.size(); i++) {
            if (i < length) {
                topicImages.get(i).setVisibility(View.VISIBLE);
                // The image is requested at the slot width computed in the constructor.
                ImageUtil.setWidgetNetImageWithSize(split[i], imageWidth, topicImages.get(i), false);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the filled
                // thumbnails stay in their positions.
                topicImages.get(i).setVisibility(View.INVISIBLE);
            }
        }

        ImageUtil.setWidgetNetImage(item.getUser().getImageid(), ".jpg!s4", user_image);
        Api api = new Api();
        api.setTypeImage(item.getUser().getType(), typeImage);
        topic_text.setText(item.getText().trim());
        topic_like.setText(item.getLikeCount() + "人点赞");

        user_name.setText(item.getUser().getNickname().trim());

        // Listeners are replaced on every bind and capture the current item, so a recycled row
        // opens the user and talk it now shows.
        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeHomePageActivity.class);
                intent.putExtra("id", item.getUser().getId());
                context.startActivity(intent);
            }
        });

        topic_relativelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The talk id is turned into a string for the talkId extra, while userId is passed
                // as the user bean returns it.
                String recipeId = item.getId() + "";
                Intent intent = new Intent(context, TalkDetailActivity.class);
                intent.putExtra("talkId", recipeId);
                intent.putExtra("userId", item.getUser().getId());
                context.startActivity(intent);

                // After the detail screen starts, a home_clicked event tagged element_talk is sent
                // through MobclickAgent.
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "element_talk");
                MobclickAgent.onEvent(context, "home_clicked", map);
            }
        });
    }
}
