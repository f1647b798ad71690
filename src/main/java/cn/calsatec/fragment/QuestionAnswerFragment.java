/*
 * Shows questions in four pages, one per sort order. onCreateView inflates the layout, binds the
 * fields and logs an analytics event. onActivityCreated then reads the login state and calls
 * initView, which builds one ChildQuestionAnswerFragment per page, each told its sort through a
 * "type" argument. Four TextView headers act as tabs: a click moves the pager to its page, and a
 * page-change listener gives the matching header the yellow underline and highlight colour while
 * the rest get the white line. initView needs the bound fields, so it must run after onCreateView,
 * and onDestroyView clears those fields again.
 */
package cn.calsatec.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.adapter.TabFragmentAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.SharedPreferencesUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionAnswerFragment extends MyFragment {

    public static final int TALK_NORMAL = 0;
    public static final int TALK_RECIPE = 1;
    public static final int TALK_SPECIAL = 2;
    public static final String UPDATE_TALK = "update_talk";
    public static final String UPDATE_TYPE = "talkPush";
    /**
     * Starts as the string "0", and nothing shown here changes it.
     */
    public String lastTalkId = "0";

    private Context context;

    private View layoutView;

    ViewPager mViewPager;
    public AppBarLayout appBar;
    TextView tvQuestionLatest;
    TextView tvQuestionRewardHigh;
    TextView tvQuestionHot;
    TextView tvQuestionResolved;

    /**
     * Defaults to true and is overwritten in onActivityCreated with the result of
     * GetUser.isLogin().
     */
    public boolean isLogin = true;
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * After initView's loop this holds only the last page created, the "solved" one.
     */
    private ChildQuestionAnswerFragment childQuestionAnswerFragment;
    /**
     * Both underline drawables get their bounds in initView before onPageSelected hands them to
     * setCompoundDrawables.
     */
    private Drawable whiteLine;
    private Drawable yellowLine;
    private DisplayTool displayTool;
    private Api api = new Api();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        layoutView = inflater.inflate(R.layout.frg_question_answer, container, false);
        // Fills mViewPager, appBar and the four header TextViews through the ViewBinder, so they
        // are usable from here on.
        ButterKnife.bind(this, layoutView);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "friends");
        // Sends the "talk_clicked" event with type "friends" each time the view is created, not
        // just once per fragment.
        MobclickAgent.onEvent(getActivity(), "talk_clicked", map);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is only available here because the fragment is already attached.
        context=getActivity();
        isLogin = new GetUser(getActivity()).isLogin();
        displayTool = new DisplayTool();
        // Must come after binding, because initView sets an adapter and listeners on the bound
        // views.
        initView();
    }

    private void initView() {
        whiteLine = getActivity().getResources().getDrawable(R.mipmap.ic_white_line);
        // setCompoundDrawables draws nothing unless bounds are set, so both underlines get
        // explicit bounds. The width is narrowed by displayTool.dip2px(10.0).
        whiteLine.setBounds(0, 0, whiteLine.getMinimumWidth() - displayTool.dip2px(10.0), whiteLine.getMinimumHeight());
        yellowLine = getActivity().getResources().getDrawable(R.mipmap.ic_yellow_line);
        // Gets the same 10-dip narrowing as the white line, so both underlines have matching
        // width.
        yellowLine.setBounds(0, 0, yellowLine.getMinimumWidth() - displayTool.dip2px(10.0), yellowLine.getMinimumHeight());
        // Stays empty and is passed to the adapter as is.
        List<String> title = new ArrayList<String>();
        List<Fragment> fragments = new ArrayList<Fragment>();

        // The loop index becomes the page position: 0 "latest", 1 "highest", 2 "hotest", 3
        // "solved". The click handlers and onPageSelected rely on this same order.
        for (int i = 0; i < 4; i++) {
            childQuestionAnswerFragment = new ChildQuestionAnswerFragment();
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putString("type", "latest");
            } else if (i ==1) {
                bundle.putString("type", "highest");
            } else if (i == 2) {
                bundle.putString("type", "hotest");
            } else if (i == 3) {
                bundle.putString("type", "solved");
            }
            // Each child reads its "type" argument to pick its sort; each page gets its own Bundle
            // instance.
            childQuestionAnswerFragment.setArguments(bundle);
            fragments.add(childQuestionAnswerFragment);
        }
        // The child fragment manager nests the pages under this fragment, so they follow its
        // lifecycle.
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, title);

        mViewPager.setAdapter(tabFragmentAdapter);

        // Each header's click jumps the pager to the fixed index of its page. The page-change
        // listener then does the restyling.
        tvQuestionLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });

        tvQuestionRewardHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        tvQuestionHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });

        tvQuestionResolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(3);
            }
        });

        // Restyling happens only when a page is selected, so the headers look as the layout
        // defines them until the first change.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every branch sets all four headers, so no earlier highlight lingers. For
                // example, selecting position 2 gives tvQuestionHot the yellow line and
                // orange_yellow text, and resets the other three to the white line and content
                // colour.
                if (position == 0) {
                    tvQuestionLatest.setCompoundDrawables(null, null, null, yellowLine);
                    tvQuestionLatest.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvQuestionRewardHigh.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionRewardHigh.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionHot.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionHot.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionResolved.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionResolved.setTextColor(getResources().getColor(R.color.content));
                } else if (position == 1) {
                    tvQuestionLatest.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionLatest.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionRewardHigh.setCompoundDrawables(null, null, null, yellowLine);
                    tvQuestionRewardHigh.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvQuestionHot.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionHot.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionResolved.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionResolved.setTextColor(getResources().getColor(R.color.content));
                } else if (position == 2) {
                    tvQuestionLatest.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionLatest.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionRewardHigh.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionRewardHigh.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionHot.setCompoundDrawables(null, null, null, yellowLine);
                    tvQuestionHot.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvQuestionResolved.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionResolved.setTextColor(getResources().getColor(R.color.content));
                } else if (position == 3) {
                    tvQuestionLatest.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionLatest.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionRewardHigh.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionRewardHigh.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionHot.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionHot.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionResolved.setCompoundDrawables(null, null, null, yellowLine);
                    tvQuestionResolved.setTextColor(getResources().getColor(R.color.orange_yellow));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initEvent() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the ViewBinder's unbind, so the six view fields are null from here until the next
        // onCreateView.
        ButterKnife.unbind(this);
    }
}
