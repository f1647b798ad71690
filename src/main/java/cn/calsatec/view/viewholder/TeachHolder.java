/*
 * Binds one online-teaching course (OnlineTeachPro) into a list row. The constructor finds the
 * views and sets the cover area to a 16:9 box based on the screen width. refreshUI then loads the
 * cover and the teacher avatar, picks a status badge and an optional start-time line from the
 * course status, and fills in the title, content and course-type text. Tapping the teacher's
 * avatar or name opens that teacher's home page, unless the teacher id is empty.
 */
package cn.calsatec.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.http.Api;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.TimeUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CircleImageView;

public class TeachHolder extends RecyclerView.ViewHolder {


    Context context;
    DisplayTool displayTool;
    /**
     * Screen width in pixels, read once in the constructor. It is used both for the cover height
     * and as the requested image load width.
     */
    private int width;
    public ImageView delete_image;
    View bgVideoRecipe;
    View bgNormalRecipe;
    LinearLayout rlItem;
    RelativeLayout rlSpecialImg;
    RelativeLayout rlCourseTime;
    ImageView ivImg;
    ImageView iv_special_img_video;
    CircleImageView user_image;
    ImageView typeImage;
    ImageView ivOnlineState;
    TextView tvTitle;
    TextView tvContent;
    TextView user_name;
    TextView tvOnlineTime;
    TextView tvCollect;
    TextView tvLike;
    TextView tvTeachType;

    /**
     * Callback type that callers can register through setOnItemClickListener; it receives the
     * clicked view.
     */
    public interface OnItemClickListener{
        void onItemClick( View view);
    };
    private TeachHolder.OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(TeachHolder.OnItemClickListener mOnItemClickListener)
    {
        this.mOnItemClickListener=mOnItemClickListener;
    }

    public TeachHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        displayTool = new DisplayTool(context);
        width = displayTool.getwScreen();

        if (itemView != null) {
            rlItem = (LinearLayout) itemView.findViewById(R.id.rl_special_item);
            rlSpecialImg = (RelativeLayout) itemView.findViewById(R.id.rl_special_img);
            rlCourseTime = (RelativeLayout) itemView.findViewById(R.id.rl_course_time);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_special_img);
            user_image = (CircleImageView) itemView.findViewById(R.id.user_image);
            typeImage = (ImageView) itemView.findViewById(R.id.type_image);
            ivOnlineState = (ImageView) itemView.findViewById(R.id.iv_online_state);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_special_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_special_content);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            tvOnlineTime = (TextView) itemView.findViewById(R.id.tv_online_time);
            tvTeachType = (TextView) itemView.findViewById(R.id.tv_teach_type);
        }
        // Only the cover height is changed: it becomes width * 9 / 16, truncated, so a 1080px
        // screen gives 607.5 and stores 607. The width stays as the layout defines it.
        ViewGroup.LayoutParams layoutParams = rlSpecialImg.getLayoutParams();
        layoutParams.height = (int) (width * 9 / 16.0);
        rlSpecialImg.setLayoutParams(layoutParams);
    }

    public void refreshUI(final OnlineTeachPro homeItem) {
        if (homeItem == null) {
            return;
        }
        // The cover is requested at full screen width, to match the 16:9 box set in the
        // constructor.
        ImageUtil.setWidgetNetImageWithSize(homeItem.getHimg(), width, ivImg, false);

        ImageUtil.setWidgetNetImage(homeItem.getTeacher().getImageid(), ".jpg!s4", user_image);
        Api api = new Api();
        api.setTypeImage(homeItem.getTeacher().getType(), typeImage);
        // Status picks the badge. Only status 8 shows the time row, while 5 and 9 hide it; any
        // other value changes neither view.
        switch (homeItem.getStatus()) {
            //点播
            case 5:
                ivOnlineState.setImageResource(R.drawable.ic_teach_video_status);
                rlCourseTime.setVisibility(View.GONE);
                break;
            //直播中
            case 9:
                ivOnlineState.setImageResource(R.drawable.ic_teach_live_status);
                rlCourseTime.setVisibility(View.GONE);
                break;
            //即将开播
            case 8:
                ivOnlineState.setImageResource(R.drawable.ic_teach_starting_status);
                rlCourseTime.setVisibility(View.VISIBLE);
                // Both times are normalized with getTargetTime. The week, month-day and
                // hour-minute parts all come from the start time, giving text of the form
                // month-day, week, hour-minute followed by a fixed suffix.
                String startTime = TimeUtil.getTargetTime(homeItem.getStartTime());
                String endTIme = TimeUtil.getTargetTime(homeItem.getEndTime());
                String week = TimeUtil.getWeek(startTime);
                String startMonthDay = TimeUtil.date2MD(startTime);
                String startHourMinute = TimeUtil.date2HM(startTime);
                tvOnlineTime.setText(startMonthDay+" "+week+" "+startHourMinute+"开始");
                break;
        }
        if(homeItem.getTitle()!=null) {
            tvTitle.setText(homeItem.getTitle().trim());
        }
        String content = homeItem.getContent();
        // Null or empty content hides the line. The else branch makes it visible again, because
        // the row may have been hidden on an earlier bind.
        if(content==null||content.length()==0) {
            tvContent.setVisibility(View.GONE);
        }else{
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content.trim());
        }
        if(homeItem.getTeacher().getNickname()!=null) {
            user_name.setText(homeItem.getTeacher().getNickname().trim());
        }
        // Status 9 gets the live-course label, and every other status, including 8, gets the
        // video-course label.
        String teachType=homeItem.getStatus()==9?"直播课":"视频课";
        tvTeachType.setText(teachType);

        // The teacher id is read at click time. If it is null or empty, a toast is shown and no
        // Intent is built.
        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(homeItem.getTeacher().getId())){
                    ToastUtil.show("该用户已失效");
                    return;
                }
                Intent intent = new Intent(context, MeHomePageActivity.class);
                intent.putExtra("id", homeItem.getTeacher().getId());
                context.startActivity(intent);
            }
        });

        // Behaves the same as the avatar, so the name is a second tap target for the teacher's
        // home page.
        user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(homeItem.getTeacher().getId())){
                    ToastUtil.show("该用户已失效");
                    return;
                }
                Intent intent = new Intent(context, MeHomePageActivity.class);
                intent.putExtra("id", homeItem.getTeacher().getId());
                context.startActivity(intent);
            }
        });
    }
}
