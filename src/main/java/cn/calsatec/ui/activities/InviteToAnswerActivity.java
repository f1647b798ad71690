/*
 * Lets the user pick people from two pages and invite them to answer the question whose id arrives
 * in the questionId extra. A ViewPager holds two fragments, and two tab labels above it are
 * restyled, with a yellow or white underline and text colour, both when a tab is tapped and when
 * the page changes. The fragments' own selection lists are merged into totalSelectedList by
 * updateSelectedPeople, which also updates the confirm label's count. Confirm posts the
 * comma-joined ids with the question id and closes the screen when the server reports state 200.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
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
import cn.calsatec.bean.AtPersonBean;
import cn.calsatec.fragment.AttentionFragment;
import cn.calsatec.fragment.IntelligentFragment;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteToAnswerActivity extends FragmentActivity {
	private ViewPager mViewPager;
	private RelativeLayout backLayout;
	
	private TextView tvAnswer, tvQuestion;
	private FragmentManager fragmentManager;
	/**
	 * Serves the two selection fragments, in a fixed order, to the pager.
	 */
	private HomeCoursePagerAdapter adapter;
	private Context context;
	private IntelligentFragment intelligentFragment;
	private AttentionFragment attentionFragment;
	/**
	 * Underline drawables for the selected (yellow) and unselected (white) tab, each sized once in
	 * initView.
	 */
	private Drawable yellowLine, whiteLine;
	private DisplayTool displayTool = new DisplayTool();
	private TextView tvInviteCancel;
	public TextView tvInviteConfirm;
	/**
	 * Public merged selection from both pages. It is rebuilt from scratch by updateSelectedPeople
	 * and read when the invite ids are built.
	 */
	public List<AtPersonBean.ContactListBean> totalSelectedList = new ArrayList<>();
	// 邀请回答者的ID
	private String userIds = "";
	private int curPos;
	private String questionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_to_answer);
		// The question to invite answerers for; it is sent as the "id" parameter.
		questionId = getIntent().getStringExtra("questionId");
		context = this;
		initView();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		tvInviteCancel = (TextView) findViewById(R.id.tv_invite_cancel);
		tvInviteConfirm = (TextView) findViewById(R.id.tv_invite_confirm);
		tvQuestion = (TextView) findViewById(R.id.tv_intelligent);
		tvAnswer = (TextView) findViewById(R.id.tv_attention);

		whiteLine=getResources().getDrawable(R.mipmap.ic_white_line);
		/// 这一步必须要做,否则不会显示.
		whiteLine.setBounds(0, 0, whiteLine.getMinimumWidth(), whiteLine.getMinimumHeight());
		yellowLine = getResources().getDrawable(R.mipmap.ic_yellow_line);
		yellowLine.setBounds(0, 0, yellowLine.getMinimumWidth(), yellowLine.getMinimumHeight());

		tvInviteCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvInviteConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteAnswerer();
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			
			public void onPageSelected(int position) {
				// Page 0 highlights tvQuestion and page 1 highlights tvAnswer. Each branch
				// restyles both labels, so exactly one shows the yellow state.
				if(position == 0 ){
					tvQuestion.setCompoundDrawables(null, null, null, yellowLine);
					tvQuestion.setTextColor(getResources().getColor(R.color.orange_yellow));
					
					tvAnswer.setCompoundDrawables(null, null, null, whiteLine);
					tvAnswer.setTextColor(getResources().getColor(R.color.title_normal));
					
				}else if(position == 1){
					tvAnswer.setCompoundDrawables(null, null, null, yellowLine);
					tvAnswer.setTextColor(getResources().getColor(R.color.orange_yellow));
					
					tvQuestion.setCompoundDrawables(null, null, null, whiteLine);
					tvQuestion.setTextColor(getResources().getColor(R.color.title_normal));
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		
		tvQuestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tab is restyled before setCurrentItem, so it changes at once; onPageSelected
				// applies the same styling when the page actually changes.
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
				tvAnswer.setCompoundDrawables(null, null, null, yellowLine);
				tvAnswer.setTextColor(getResources().getColor(R.color.orange_yellow));
				
				tvQuestion.setCompoundDrawables(null, null, null, whiteLine);
				tvQuestion.setTextColor(getResources().getColor(R.color.title_normal));
				curPos = 1;
				mViewPager.setCurrentItem(1);
			}
		});
		
		fragmentManager = getSupportFragmentManager();
		List<Fragment> mList = new ArrayList<Fragment>();
		intelligentFragment = new IntelligentFragment();
		attentionFragment = new AttentionFragment();
		// Index 0 is intelligentFragment and index 1 is attentionFragment. The fields are kept so
		// updateSelectedPeople can read each page's selection.
		mList.add(intelligentFragment);
		mList.add(attentionFragment);
		adapter = new HomeCoursePagerAdapter(fragmentManager, mList);
		mViewPager.setAdapter(adapter);
	}

	private void inviteAnswerer() {
		RequestParams para = new RequestParams();
		// Sends the comma-joined ids of everyone in totalSelectedList together with the question
		// id.
		para.put("ids", getInviteAnswererIds());
		para.put("id", questionId);
		AsyncHttpResponseHandler mInviteAnswererHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Map resultMap = JsonTool.parseJson2Map(s);
				// An empty or unparsable response gives no toast and leaves the screen open.
				if (resultMap != null && resultMap.size() > 0) {
					String resultCode = resultMap.get("state").toString();
					// Only state 200 closes the screen; any other state shows a retry toast and
					// keeps the selection so the user can confirm again.
					if (resultCode.equals("200")) {
						ToastUtil.show("邀请成功");
						finish();
					} else{
						ToastUtil.show("邀请失败,请重试");
					}
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				ToastUtil.show("网络异常");
			}
		};
		HttpRequestUtils.post(Constant.INVITE_ANSWERER, para, mInviteAnswererHandler);
	}

	private String getInviteAnswererIds() {
		// The string is reset first so repeated confirms do not keep adding old ids.
		userIds = "";
		for (AtPersonBean.ContactListBean selectedPerson : totalSelectedList) {
			// Each id is followed by a comma, so ids 3 and 7 give "3,7," and an empty selection
			// gives "".
			userIds = userIds + selectedPerson.getId() + ",";
		}
		return userIds;
	}

	public void updateSelectedPeople() {
		// Rebuilt from both fragments' current lists on every call. addAll does no de-duplication,
		// so a person selected on both pages is counted twice.
		totalSelectedList.clear();
		totalSelectedList.addAll(intelligentFragment.selectedList);
		totalSelectedList.addAll(attentionFragment.userPoSelectedList);
		// The label gets the merged count and the number 10 as the two format arguments of the
		// at_person_done_with_count string.
		tvInviteConfirm.setText(getString(R.string.at_person_done_with_count, totalSelectedList.size(),10));
	}

	/**
	 * Plain pager adapter over a fixed fragment list; the page count is the list size, two here.
	 */
	class HomeCoursePagerAdapter extends FragmentPagerAdapter {
		
		private List<Fragment> mList;

		public HomeCoursePagerAdapter(FragmentManager fm,List<Fragment> list) {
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
