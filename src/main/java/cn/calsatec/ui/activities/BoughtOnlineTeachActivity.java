/*
 * Shows purchased online classes in a ViewPager with two text tabs: bought at index 0 and open at
 * index 1. The selected tab gets the yellow underline and orange-yellow text, the other gets the
 * white line and the normal title colour. initView wires all of it. The back layout finishes the
 * activity, the ticket text opens ThroughTicketActivity, and tab taps and page swipes restyle the
 * tabs in the same way. The pager is fed by the inner FragmentPagerAdapter over the list built at
 * the end of initView, which holds an OpenTeachFragment.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.bean.OnlineTeachBoughtBean;
import cn.calsatec.fragment.OpenTeachFragment;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购在线教室
 */
public class BoughtOnlineTeachActivity extends FragmentActivity {
	/**
	 * Holds this activity, and is set in onCreate before initView uses it to load resources and
	 * start activities.
	 */
	private Context context;
	private HomeCoursePagerAdapter adapter;
	private FragmentManager fragmentManager;
	private OpenTeachFragment openTeachFragment;
	private ViewPager mViewPager;
	private RelativeLayout backLayout;// 返回按钮
	private TextView tvEmpty;
	private TextView tvThroughTicket;
	private TextView tvTeachBought, tvTeachOpen;
	private PullLoadMoreRecyclerView recyclerView;
	private List<OnlineTeachBoughtBean.ListBean> boughtTeachList = new ArrayList<>();
	private DisplayTool displayTool = new DisplayTool();
	/**
	 * Records the tab last tapped (0 or 1); swiping does not update it.
	 */
	private int curPos;

	/**
	 * Shared between both tabs and moved back and forth; bounds come from each image's own minimum
	 * size, which setCompoundDrawables needs before it can draw them.
	 */
	private Drawable whiteLine, yellowLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyed_online_teach);
		context = this;
		initView();
	}

	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.backlayout);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		tvTeachBought = (TextView) findViewById(R.id.tv_teach_bought);
		tvTeachOpen = (TextView) findViewById(R.id.tv_teach_open);
		tvThroughTicket = (TextView) findViewById(R.id.tv_teach_through_ticket);

		whiteLine = getResources().getDrawable(R.mipmap.ic_white_line);
		whiteLine.setBounds(0, 0, whiteLine.getMinimumWidth(), whiteLine.getMinimumHeight());
		yellowLine = getResources().getDrawable(R.mipmap.ic_yellow_line);
		yellowLine.setBounds(0, 0, yellowLine.getMinimumWidth(), yellowLine.getMinimumHeight());

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Drawable drawable = context.getResources().getDrawable(R.drawable.ticket);
		// The ticket icon is sized to 15 by 16 dp converted to pixels and placed to the left of
		// the text.
		drawable.setBounds(0, 0, displayTool.dip2px(15), displayTool.dip2px(16));
		tvThroughTicket.setCompoundDrawables(drawable, null, null, null);
		tvThroughTicket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(new Intent(context, ThroughTicketActivity.class));
			}
		});

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Same styling as the tab click handlers, so swiping keeps the tabs in step with
				// the visible page.
				if (i == 0) {
					tvTeachBought.setCompoundDrawables(null, null, null, yellowLine);
					tvTeachBought.setTextColor(getResources().getColor(R.color.orange_yellow));
					tvTeachOpen.setCompoundDrawables(null, null, null, whiteLine);
					tvTeachOpen.setTextColor(getResources().getColor(R.color.title_normal));

				} else if (i == 1) {
					tvTeachOpen.setCompoundDrawables(null, null, null, yellowLine);
					tvTeachOpen.setTextColor(getResources().getColor(R.color.orange_yellow));
					tvTeachBought.setCompoundDrawables(null, null, null, whiteLine);
					tvTeachBought.setTextColor(getResources().getColor(R.color.title_normal));
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		tvTeachBought.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    // 已购定色
                tvTeachBought.setCompoundDrawables(null, null, null, yellowLine);
                tvTeachBought.setTextColor(getResources().getColor(R.color.orange_yellow));
                tvTeachOpen.setCompoundDrawables(null, null, null, whiteLine);
                tvTeachOpen.setTextColor(getResources().getColor(R.color.title_normal));
                // Setting the item here also triggers onPageSelected when the page changes, which
                // applies the same colours again.
                mViewPager.setCurrentItem(0);
                curPos = 0;
			}
		});

		tvTeachOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    // 公开定色
                tvTeachOpen.setCompoundDrawables(null, null, null, yellowLine);
                tvTeachOpen.setTextColor(getResources().getColor(R.color.orange_yellow));
                // 已购
                tvTeachBought.setCompoundDrawables(null, null, null, whiteLine);
                tvTeachBought.setTextColor(getResources().getColor(R.color.title_normal));
                curPos = 1;
                mViewPager.setCurrentItem(1);
			}
		});

		// The pager gets its adapter only after every listener is attached.
		fragmentManager = getSupportFragmentManager();
		List<Fragment> mTabList = new ArrayList<Fragment>();
		openTeachFragment = new OpenTeachFragment();
		mTabList.add(openTeachFragment);
		// The adapter keeps this list itself, so page count and order follow whatever the list
		// holds.
		adapter = new HomeCoursePagerAdapter(fragmentManager, mTabList);

		mViewPager.setAdapter(adapter);
	}

	/**
	 * ViewPager适配器
	 */
	class HomeCoursePagerAdapter extends FragmentPagerAdapter {

		/**
		 * Refers to the caller's list rather than a copy; changes to that list need
		 * notifyDataSetChanged to reach the pager.
		 */
		private List<Fragment> mList;

		public HomeCoursePagerAdapter(FragmentManager fm, List<Fragment> mTabList) {
			super(fm);
			this.mList = mTabList;
		}

		@Override
		public Fragment getItem(int position) {
			// The pager asks only for positions below getCount, so the index stays inside the
			// list.
			return mList.get(position);
		}

		@Override
		public int getCount() {
			// Page count is the list size; with one fragment in the list the pager has a single
			// page.
			return mList.size();
		}
	}
}
