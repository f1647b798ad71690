/*
 * Shows an online course's title and hosts the comment fragment for it, using the OnlineTeachPro
 * passed in the "onlineTeachPro" extra. onCreate builds the fragment's arguments from the course
 * and its teacher and adds the fragment to the container. onPostCreate then starts the per-second
 * comment refresh unless the status is 5.
 */
package cn.calsatec.ui.activities;

import android.os.Bundle;

import cn.calsatec.R;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.fragment.VideoTeachMessageFragment;

/**
 * 在线课程：标题栏和课程的评论（VideoTeachMessageFragment），从已购课程和相关课程列表点开，
 * 课程由 "onlineTeachPro" 传入
 */
public class OnlineTeachActivity extends BaseActivity {
    private VideoTeachMessageFragment messageFragment;
    private OnlineTeachPro onlineTeachPro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_teach);
        // The extra is required here: if it is absent, the getTitle call below throws.
        onlineTeachPro = (OnlineTeachPro) getIntent().getSerializableExtra("onlineTeachPro");
        tvTitle.setText(onlineTeachPro.getTitle());

        Bundle args = new Bundle();
        args.putString("OnlineTeachId", onlineTeachPro.getId());
        // The teacher must be non-null, since both its image id and its nickname are read.
        args.putString("ivAnchorId", onlineTeachPro.getTeacher().getImageid());
        args.putInt("OnlineTeachState", onlineTeachPro.getStatus());
        args.putString("TeacherName", onlineTeachPro.getTeacher().getNickname());
        messageFragment = new VideoTeachMessageFragment();
        messageFragment.setArguments(args);
        // 没有播放器，点评论区不弹出进度条
        messageFragment.setOnProgressBarPop(new VideoTeachMessageFragment.OnProgressBarPop() {
            @Override
            public void popProgressBar() {
            }
        });
        // commit is asynchronous, so the fragment's views may not exist yet when onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.container, messageFragment).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 评论区已创建；直播课（非回放）每秒刷新评论
        if (onlineTeachPro.getStatus() != 5) {
            messageFragment.getCommentBysecond();
        }
    }
}
