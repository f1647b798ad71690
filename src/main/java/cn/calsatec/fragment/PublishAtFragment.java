/*
 * Lets the user pick up to ten contacts to mention, and returns their nicknames and ids to the
 * calling activity. After the views are bound in onCreateView, onActivityCreated wires the search
 * box and letter side bar and posts one contact-list request. A successful response tags the
 * recent contacts with "%" and every other contact with a pinyin initial. It then fills
 * ContactList, which backs the adapter, and ContactListTemp, which holds every contact for
 * filtering. Each tap toggles a contact's enabled flag and updates three parallel selection lists,
 * the avatar strip and the activity's confirm label, and publishAtConfirm sends the selection back
 * as the activity result.
 */
package cn.calsatec.fragment;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.MyApplication;
import cn.calsatec.R;
import cn.calsatec.bean.AtPersonBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.PublishActivity;
import cn.calsatec.ui.activities.PublishAtActivity;
import cn.calsatec.ui.adapter.PublishAtAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.view.ClearEditText;
import cn.calsatec.view.SideBar;
import cn.calsatec.widget.CharacterParser;
import cn.calsatec.widget.PinyinComparator;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PublishAtFragment extends Fragment {

    private AtPersonBean atPersonBean;
    private RecyclerView mRecyclerView;
    /**
     * Recent contacts from the last response, each tagged with sort letter "%"; passed to the
     * adapter alongside ContactList.
     */
    private List<AtPersonBean.ContactListBean> LatestContactList = new ArrayList<>();
    /**
     * Rows shown by the adapter; click positions index into this list, so it must stay in step
     * with what is displayed.
     */
    private List<AtPersonBean.ContactListBean> ContactList = new ArrayList<>();
    /**
     * Every loaded contact in load order, unsorted; search filters from it, and selection toggles
     * write back into it so a cleared search still shows the selected flags.
     */
    private List<AtPersonBean.ContactListBean> ContactListTemp = new ArrayList<>();
    private TextView tvEmpty;
    private PublishAtAdapter mAdapter;
    /**
     * Read from the "type" argument in onActivityCreated and passed to loadAtUserData.
     */
    private int type;
    private String url;
    private LinearLayout llAtPerson;
    private LinearLayout llSearch;
    private ImageView ivSearch;
    private HorizontalScrollView mScrollView;
    private RelativeLayout mSuspensionBar;
    private int mSuspensionHeight;
    private TextView tvSuspension;
    private SideBar sideBar;
    private TextView dialog;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private ClearEditText editSearch;
    /**
     * Nicknames and ids, kept in selection order; these two lists are the extras returned by
     * publishAtConfirm.
     */
    private ArrayList<String> userPoNames = new ArrayList<>();
    private ArrayList<String> userPoIds = new ArrayList<>();
    /**
     * The selected beans themselves; this list drives the avatar strip, the 10-person cap and the
     * count on the confirm button.
     */
    private ArrayList<AtPersonBean.ContactListBean> userPoSelectedList = new ArrayList<>();
    /**
     * Page offset for loadAtUserData; "0" makes a load clear the shown lists before filling them.
     */
    private String start = "0";
    private int mCurrentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_publish_at, null);
        mRecyclerView = $(R.id.pull_load_more_rv_publish_at, rootView);
        tvEmpty = $(R.id.view_publish_at_empty, rootView);
        llAtPerson = $(R.id.ll_at_person, rootView);
        llSearch = $(R.id.ll_search, rootView);
        ivSearch = $(R.id.iv_search, rootView);
        editSearch = $(R.id.edit_search, rootView);
        mScrollView = $(R.id.scrollview, rootView);
        mSuspensionBar = $(R.id.suspension_bar, rootView);
        tvSuspension = $(R.id.tv_suspension, rootView);
        //侧面键盘
        sideBar = $(R.id.sidrbar,rootView);
        dialog = $(R.id.dialog,rootView);
        //右侧导航条
        sideBar.setTextView(dialog);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with an arguments Bundle; if there is none, getArguments
        // returns null and this line throws.
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        pinyinComparator = new PinyinComparator();
        characterParser = CharacterParser.getInstance();
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Every edit to the search box refilters at once, so each keystroke rebuilds and re-sorts
        // the shown list.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//搜索
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Until the first successful load has built the adapter, side-bar touches do
                // nothing.
                if (mAdapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    if (position!=-1) {
                        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        manager.scrollToPositionWithOffset(position, 0);
                    }
                }
            }
        });
        // Runs after the views exist, because the response handler writes to the RecyclerView and
        // the empty view.
        loadAtUserData(type,start);

    }

    /**
     * Called after each successful load, so every load builds a new adapter over the same list
     * objects and registers a new click listener.
     */
    private void initRecyclerView(RecyclerView mRecyclerViewPublishAt) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets these list instances, so changes made in place to them show up after
        // notifyDataSetChanged.
        mAdapter = new PublishAtAdapter(getActivity(), ContactList, LatestContactList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewPublishAt.setHasFixedSize(true);
        mAdapter.setOnItemClickListener(new PublishAtAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击显示选择@人名列表
                AtPersonBean.ContactListBean contactListBean = ContactList.get(position);
                String enabled = contactListBean.getEnabled();
                if (enabled == null) {
                    // The cap is checked first: with 10 already chosen, an 11th tap only shows a
                    // toast.
                    if (userPoSelectedList.size() >= 10) {
                        ToastUtil.show("最多选择10人");
                        return;
                    }
                    // Duplicates are detected by nickname, so a second contact with the same
                    // nickname as a chosen one cannot be added.
                    if (userPoNames.contains(contactListBean.getNickname())) {
                        ToastUtil.show("已选择该用户");
                        return;
                    }
                    contactListBean.setEnabled("selected");
                    userPoNames.add(contactListBean.getNickname());
                    userPoIds.add(contactListBean.getId());
                    userPoSelectedList.add(contactListBean);
                    // Removing and re-adding the same bean at the same index leaves the list order
                    // as it was.
                    ContactList.remove(position);
                    ContactList.add(position,contactListBean);
                    // indexOf matches by equals, so the entry in the unfiltered list is the one
                    // replaced and keeps the new flag.
                    ContactListTemp.set(ContactListTemp.indexOf(contactListBean), contactListBean);
                } else {
                    contactListBean.setEnabled(null);
                    // These lists remove by value, so the first equal nickname and the first equal
                    // id are removed.
                    userPoNames.remove(contactListBean.getNickname());
                    userPoIds.remove(contactListBean.getId());
                    userPoSelectedList.remove(contactListBean);
                    ContactList.remove(position);
                    ContactList.add(position,contactListBean);
                    ContactListTemp.set(ContactListTemp.indexOf(contactListBean), contactListBean);
                }
                refreshAtPersonLayout();
                ((PublishAtActivity) getActivity()).tvAttentionConfirm.setText(getString(R.string.at_person_done_with_count, userPoSelectedList.size(), 10));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadAtUserData(int type, final String start) {
        // Falls back to the application context when the fragment is no longer attached to an
        // activity.
        ContextWrapper context = getActivity();
        if (context == null) {
            context = MyApplication.getInstance();
        }
        SharedPreferencesUtil m = new SharedPreferencesUtil();
        m.getUserid(context);

        RequestParams params = new RequestParams();
        HttpRequestUtils.post(Constant.GET_CONTACT_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map<String, Object> map = JsonTool.parseJson2Map(result);
                if(map != null) {
                    String string = map.get("state").toString();
                    // The state is compared as text, so only a "state" whose string form is
                    // exactly "200" is treated as success.
                    if (TextUtils.equals(string, "200")) {
                        atPersonBean = JsonTool.jsonToAtPersonBean(map.get("data").toString());
                        List<AtPersonBean.ContactListBean> contactList = atPersonBean.getList();
                        List<AtPersonBean.ContactListBean> latestContactList = atPersonBean.getLatestContactList();
                        if (contactList != null && contactList.size() > 0) {
                            // A fresh load with start "0" empties the shown lists; ContactListTemp
                            // is not cleared here.
                            if (TextUtils.equals(start, "0")) {
                                LatestContactList.clear();
                                ContactList.clear();
                            }
                            for (int i = 0; i < latestContactList.size(); i++) {
                                AtPersonBean.ContactListBean contactListBean = latestContactList.get(i);
                                // "%" is not a letter, so recent contacts form their own group for
                                // the comparator and for the side-bar section lookup.
                                contactListBean.setSortLetters("%");
                                LatestContactList.add(contactListBean);
                            }
                            //数据初始化
                            ContactList.addAll(LatestContactList);
                            ContactList.addAll(filledData(contactList));//汉字转换成拼音
                            // The copy is taken before sorting, so ContactListTemp keeps load
                            // order; filterData sorts its own output.
                            ContactListTemp.addAll(ContactList);
                            Collections.sort(ContactList,pinyinComparator);
                            initRecyclerView(mRecyclerView);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        } else if (contactList != null && contactList.size() != 0) {
                            ToastUtil.show("已经没有更多了");
                        } else {
                            // Reached when the response list is null or empty: the empty view
                            // replaces the list.
                            tvEmpty.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure only a toast is shown; the lists and the adapter stay as they were.
                ToastUtil.show("网络异常");
            }
        });

    }

    //填充数据
    private List<AtPersonBean.ContactListBean> filledData(List<AtPersonBean.ContactListBean> data) {
        // Sets the sort letter on each passed bean and returns the same beans in the same order.
        List<AtPersonBean.ContactListBean> mSortList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            AtPersonBean.ContactListBean sortModel =  data.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(data.get(i).getNickname());
            String sortString;
            // A null or empty pinyin gets "#". Otherwise its first character is upper-cased:
            // pinyin "wang" gives "W".
            if (pinyin != null && pinyin.length() != 0) {
                //取第一个转成字符串
                sortString = pinyin.substring(0, 1).toUpperCase();
            } else {
                sortString = "#";
            }

            //正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * Does nothing when no one is selected, so the activity stays open. Otherwise it sets the
     * result and closes the activity, and the Intent's class only labels the returned data.
     */
    public void publishAtConfirm() {
        if (userPoNames.size() > 0) {
            Intent intent = new Intent(getActivity(), PublishActivity.class);
            intent.putStringArrayListExtra("userPoNames",userPoNames);
            intent.putStringArrayListExtra("userPoIds",userPoIds);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Rebuilds the avatar strip from scratch after each selection change.
     */
    private void refreshAtPersonLayout() {
        DisplayTool tool = new DisplayTool();
        llAtPerson.removeAllViews();
        if (userPoSelectedList.size() > 0) {
            // The search icon is hidden while any contact is selected, and shown again when the
            // selection is empty.
            ivSearch.setVisibility(View.GONE);

        } else {
            ivSearch.setVisibility(View.VISIBLE);
        }
        for (AtPersonBean.ContactListBean user : userPoSelectedList) {
            CircleImageView civAtPerson = new CircleImageView(getActivity());
            // Each avatar is 33dp square with 5dp padding and a 7dp right margin, so it takes 40dp
            // of width.
            civAtPerson.setPadding(tool.dip2px(5), tool.dip2px(5), tool.dip2px(5), tool.dip2px(5));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tool.dip2px(33), tool.dip2px(33));
            params.setMargins(0, 0, tool.dip2px(7), 0);
            civAtPerson.setLayoutParams(params);
            ImageUtil.setWidgetNetImageWithSize(user.getImageid(), tool.dip2px(33), civAtPerson, true);
            llAtPerson.addView(civAtPerson);
        }
        // From six avatars up, the scroll view is capped at dip2px(40) * 6 + dip2px(10) pixels,
        // about 250dp, so six avatars show and the rest scroll.
        if (userPoSelectedList.size() >= 6) {
            ViewGroup.LayoutParams layoutParams = mScrollView.getLayoutParams();
            layoutParams.width = tool.dip2px(40) * 6 + tool.dip2px(10);
            mScrollView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mScrollView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mScrollView.setLayoutParams(layoutParams);
        }
        // Posting defers the scroll until after the layout pass, so the measured width includes
        // the new avatars.
        new Handler().post(new Runnable() {
            public void run() {
                //当新条目加入时，水平滚动条自动滚动到最右侧，使最右侧条目可见
                if (mScrollView != null && llAtPerson != null) {
                    // Scrolls to the right end: content 400px in a 250px view scrolls to 150.
                    // Content narrower than the view clamps to 0.
                    int off = llAtPerson.getMeasuredWidth() - mScrollView.getWidth();
                    if (off < 0) {
                        off = 0;
                    }
                    mScrollView.scrollTo(off, 0);
                }
            }
        });
    }

    //搜索框内搜索数据
    private void filterData(String filterStr) {
        // Nothing to filter until a load has built the adapter.
        if (mAdapter == null) {
            return;
        }
        List<AtPersonBean.ContactListBean> filterDateList = new ArrayList<AtPersonBean.ContactListBean>();

        // An empty query restores the full contact list, selected flags included.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList.addAll(ContactListTemp);
        }else{
            filterDateList.clear();
            for(AtPersonBean.ContactListBean sortModel : ContactListTemp){
                String name = sortModel.getNickname();
                // A contact matches if its nickname contains the query, or if its pinyin starts
                // with it. Both tests are case-sensitive.
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter's list is ContactList itself, so ContactList now holds the filtered rows
        // that the click positions index; ContactListTemp keeps all contacts.
        mAdapter.setData(filterDateList);
    }

    /**
     * Unchecked cast: a view of the wrong type throws ClassCastException where the result is
     * assigned.
     */
    public <T extends View> T $(int id, View view) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported under this class
        // name.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

}
