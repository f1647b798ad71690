/*
 * Binds one home-feed question row. The constructor looks up the row's views and fixes the cover
 * area to a 16:9 height, and refreshUI fills them from a HomeQuestionBean and wires two taps.
 * Tapping the avatar opens the asker's profile page with the user id, and tapping the row opens
 * the question detail with the question id. Because holders are recycled, refreshUI resets the
 * text, the listeners and the cover's visibility on every call.
 */
package cn.calsatec.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.HomeQuestionBean;
import cn.calsatec.http.Api;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.QuestionDetailActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.CircleImageView;

import java.util.ArrayList;

public class QAHolder extends RecyclerView.ViewHolder {

    LinearLayout topic_relativelayout;
    CircleImageView user_image;
    TextView user_name;
    ImageView typeImage;
    TextView topic_text;
    TextView topic_like;
    TextView tvRewardNum;
    private RelativeLayout rlSpecialImg;
    private ImageView ivImg;
    private ArrayList<ImageView> topicImages;
    ImageView topic_image_one;
    ImageView topic_image_two;
    ImageView topic_image_three;
    Context context;
    DisplayTool displayTool;
    int imageWidth;
    int imageHeight;

    /**
     * Views are looked up once here, and screenWidth is read only to size the cover.
     */
    public QAHolder(Context context, View view) {
        super(view);
        this.context = context;
        displayTool = new DisplayTool(context);
        int screenWidth = displayTool.getwScreen();

        if (view != null) {
            topic_relativelayout = (LinearLayout) view.findViewById(R.id.topic_relativelayout);
            user_image = (CircleImageView) view.findViewById(R.id.user_image);
            user_name = (TextView) view.findViewById(R.id.user_name);
            typeImage = view.findViewById(R.id.type_image);
            topic_text = (TextView) view.findViewById(R.id.topic_text);
            topic_like = (TextView) view.findViewById(R.id.topic_like);
            tvRewardNum =  view.findViewById(R.id.tv_reward_num);
            rlSpecialImg = view.findViewById(R.id.rl_special_img);
            ivImg = view.findViewById(R.id.iv_special_img);
        }

        ViewGroup.LayoutParams rlSpecialImgLayoutParams =  rlSpecialImg.getLayoutParams();
        // The height is the screen width times 9/16, truncated, so a 1080 px screen gives 607.5,
        // stored as 607.
        rlSpecialImgLayoutParams.height = (int) (screenWidth*9/16d);
        rlSpecialImg.setLayoutParams(rlSpecialImgLayoutParams);
    }

    /**
     * A null item returns early and leaves the previous binding on screen. getUser(), getText()
     * and the user's nickname are dereferenced unchecked, so they must be non-null.
     */
    public void refreshUI(final HomeQuestionBean homeItem) {
        if (homeItem == null) {
            return;
        }

        ImageUtil.setWidgetNetImage(homeItem.getUser().getImageid(),".jpg!s4", user_image);
        new Api().setTypeImage(homeItem.getUser().getType(), typeImage);

        topic_text.setText(homeItem.getText().trim());
        // Shows the answer count followed by a Chinese label, so 3 becomes "3人回答".
        topic_like.setText(homeItem.getAnswerCount() + "人回答");
        user_name.setText(homeItem.getUser().getNickname().trim());
        // The listener captures this homeItem and is replaced on each bind, so a tap always uses
        // the latest item.
        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MeHomePageActivity.class);
                intent.putExtra("id", homeItem.getUser().getId());
                context.startActivity(intent);
            }
        });

        // Image ids arrive as one comma-separated string, and only the first is shown, at full
        // screen width: "a1,b2" loads a1. A null or empty string hides the cover instead.
        if(homeItem.getImageids() != null && homeItem.getImageids().length() > 0){
            rlSpecialImg.setVisibility(View.VISIBLE);
            ImageUtil.setWidgetNetImageWithSize(homeItem.getImageids().split(",")[0], displayTool.getwScreen(), ivImg, false);
        }else {
            rlSpecialImg.setVisibility(View.GONE);
        }

        topic_relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("questionId", homeItem.getId());
                context.startActivity(intent);
            }
        });

        String rewardStr;
        // getRewardtype() must be non-null because equals is called on it. Only the exact string
        // "cny" selects the yuan suffix, and any other value selects the coin suffix, so reward 5
        // with "cny" shows "悬赏:5元".
        if (homeItem.getRewardtype().equals("cny")) {
            rewardStr = homeItem.getReward() + "元";
        } else {
            rewardStr = homeItem.getReward() + "厨币";
        }
        tvRewardNum.setText("悬赏:" + rewardStr);
    }


}
