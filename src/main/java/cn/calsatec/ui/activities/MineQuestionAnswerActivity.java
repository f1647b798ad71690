/*
 * Shows two swipeable tabs, questions and answers, for the user whose id arrives in the userId
 * intent extra. initView finds the views, prepares two underline drawables, and sets the title by
 * comparing that id with the stored user id. It then hands both fragments the same arguments
 * Bundle through a FragmentPagerAdapter. Tab styling is kept in step along two paths: tapping a
 * tab label restyles it and moves the pager, and swiping restyles the tabs through onPageSelected.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.fragment.MineAnswerFragment;
import cn.calsatec.fragment.MineQuestionFragment;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MineQuestionAnswerActivity extends FragmentActivity{
    private ViewPager mViewPager;
    private Drawable yellowLine;
    private Drawable whiteLine;
    private TextView tvQuestion, tvAnswer;
    private DisplayTool displayTool = new DisplayTool();
    private HomeCoursePagerAdapter adapter;
    /**
     * The index of the tab last chosen by tapping a label; swiping does not update it.
     */
    private int curPos;
    private MineQuestionFragment mineQuestionFragment;
    private MineAnswerFragment mineAnswerFragment;
    private FragmentManager fragmentManager;
    private RelativeLayout backLayout;
    private TextView tvTitle;
    private String userId;
    private Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_question_answer);
        context = this;
        // May be null when the extra is absent; it is passed on unchanged to both fragments.
        userId = getIntent().getStringExtra("userId");
        initView();
    }

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backlayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvQuestion = (TextView) findViewById(R.id.tv_question);
        tvAnswer = (TextView) findViewById(R.id.tv_answer);

        whiteLine = getResources().getDrawable(R.mipmap.ic_white_line);
        // setCompoundDrawables draws within the drawable's own bounds, so they are set here once
        // from its minimum size; with the default empty bounds the underline would draw nothing.
        whiteLine.setBounds(0, 0, whiteLine.getMinimumWidth(), whiteLine.getMinimumHeight());

        yellowLine = getResources().getDrawable(R.mipmap.ic_yellow_line);
        yellowLine.setBounds(0, 0, yellowLine.getMinimumWidth(), yellowLine.getMinimumHeight());

        String userid = new SharedPreferencesUtil().getUserid(context);
        // TextUtils.equals treats two nulls as equal, so a missing extra matches a missing stored
        // id.
        if (TextUtils.equals(userId, userid)) {
            tvTitle.setText("我的问答");
        } else {
            tvTitle.setText("TA的问答");
        }

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the question tab and 1 is the answer tab, matching the order in
                // which the fragments are added to the list below.
                if (position == 0) {
                    tvQuestion.setCompoundDrawables(null, null, null, yellowLine);
                    tvQuestion.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvAnswer.setCompoundDrawables(null, null, null, whiteLine);
                    tvAnswer.setTextColor(getResources().getColor(R.color.title_normal));
                } else if (position == 1) {
                    tvAnswer.setCompoundDrawables(null, null, null, yellowLine);
                    tvAnswer.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvQuestion.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestion.setTextColor(getResources().getColor(R.color.title_normal));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tvQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The styles are applied here directly as well, because setCurrentItem fires
                // onPageSelected only when the page actually changes.
                tvQuestion.setCompoundDrawables(null, null, null, yellowLine);
                tvQuestion.setTextColor(getResources().getColor(R.color.orange_yellow));
                tvAnswer.setCompoundDrawables(null, null, null, whiteLine);
                tvAnswer.setTextColor(getResources().getColor(R.color.title_normal));
                mViewPager.setCurrentItem(0);
                curPos = 0;
            }
        });
        tvAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAnswer.setCompoundDrawables(null,null, null, yellowLine);
                tvAnswer.setTextColor(getResources().getColor(R.color.orange_yellow));
                tvQuestion.setCompoundDrawables(null, null, null, whiteLine);
                tvQuestion.setTextColor(getResources().getColor(R.color.title_normal));
                curPos = 1;
                mViewPager.setCurrentItem(1);
            }
        });

        fragmentManager = getSupportFragmentManager();
        List<Fragment> list = new ArrayList<>();
        mineQuestionFragment = new MineQuestionFragment();
        mineAnswerFragment = new MineAnswerFragment();
        // One Bundle is shared by both fragments, so both receive the same userId.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        mineQuestionFragment.setArguments(bundle);
        mineAnswerFragment.setArguments(bundle);
        list.add(mineQuestionFragment);
        list.add(mineAnswerFragment);
        // The support manager is needed because the pager's fragments are androidx fragments.
        adapter = new HomeCoursePagerAdapter(fragmentManager, list);
        mViewPager.setAdapter(adapter);

    }
    /**
     * Serves the pre-built fragment instances held in the list; the count, and so the number of
     * pages, is the list size.
     */
    class HomeCoursePagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> mList;

        public HomeCoursePagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
