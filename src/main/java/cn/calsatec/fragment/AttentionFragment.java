/*
 * Fragment that lists contacts for picking people. Once the activity is created it posts for the
 * contact list. It tags recent contacts with "%" and every other contact with the first pinyin
 * letter of its nickname or "#", sorts them with PinyinComparator and builds a fresh adapter.
 * Tapping a row toggles its selection, which is held in the bean's enabled field and in three
 * parallel lists; the total is capped at 10 through the host activity, which is told to refresh.
 * Letters on the side bar scroll to their section, and publishAtConfirm returns the chosen names
 * and ids as the activity result.
 */
package cn.calsatec.fragment;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.MyApplication;
import cn.calsatec.R;
import cn.calsatec.bean.AtPersonBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.InviteToAnswerActivity;
import cn.calsatec.ui.activities.PublishActivity;
import cn.calsatec.ui.adapter.PublishAtAdapter;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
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

public class AttentionFragment extends MyFragment {
    private RecyclerView mRecyclerView;
    private PublishAtAdapter mAdapter;
    /**
     * LatestContactList holds the recent contacts; ContactList is the sorted list given to the
     * adapter and indexed by click positions; ContactListTemp is the unsorted copy that filterData
     * searches.
     */
    private List<AtPersonBean.ContactListBean> LatestContactList = new ArrayList<>();
    private List<AtPersonBean.ContactListBean> ContactList = new ArrayList<>();
    private List<AtPersonBean.ContactListBean> ContactListTemp = new ArrayList<>();
    private String url;
    private AtPersonBean atPersonBean;
    private LinearLayout llAtPerson;
    private TextView tvEmpty;
    private int type;
    private RelativeLayout mSuspensionBar;
    private TextView tvSuspension, dialog;
    private SideBar sideBar;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * 已经选定的list
     */
    private ArrayList<String> userPoNames = new ArrayList<>();
    /**
     * Kept in step with userPoNames: every select adds to both and every deselect removes from
     * both, so publishAtConfirm sends names and ids in matching order.
     */
    private ArrayList<String> userPoIds = new ArrayList<>();
    /**
     * Holds the selected beans themselves; it is public so code outside this fragment can read it.
     */
    public ArrayList<AtPersonBean.ContactListBean> userPoSelectedList = new ArrayList<>();
    /**
     * 最近选择页
     */
    private String start="0";

    /**
     * 当前RecyclerView状态
     */
    private int mCurrentPosition = 0;

    public AttentionFragment() {
        // Built in the constructor so it exists before any load or filter sorts.
        pinyinComparator=new PinyinComparator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_invite_attention, null);
        mRecyclerView = $(R.id.pull_load_more_rv_publish_at, view);
        tvEmpty = $(R.id.view_publish_at_empty, view);
        mSuspensionBar=$(R.id.suspension_bar,view);
        tvSuspension=$(R.id.tv_suspension,view);
        sideBar = (SideBar) $(R.id.sidrbar,view);
        dialog = (TextView) $(R.id.dialog,view);
        sideBar.setTextView(dialog);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before loadAtUserData, because filledData uses it once the response arrives.
        characterParser = CharacterParser.getInstance();
        /**右侧字母栏*/
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter exists only after the first successful load, so letters touched
                // before then are ignored.
                if (mAdapter == null) {
                    return;
                }
                // Returns -1 when no row carries that letter. Touching "B", for example, brings
                // the first B row to the top, since the offset is 0.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    if (position != -1) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            }
        });
        // Both type and start are still at their defaults here, so the first page is requested.
        loadAtUserData(type,start);
    }
    /**
     * RecyclerView初始化
     *
     * @param mRecyclerView
     */
    private void initRecyclerView(RecyclerView mRecyclerView) {
        // Called on every successful load, so each load replaces the adapter and the click
        // listener with new ones.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new PublishAtAdapter(getActivity(), ContactList,LatestContactList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mAdapter.setOnItemClickListener(new PublishAtAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bean's enabled field is the selection flag: null means unselected and
                // "selected" means chosen.
                AtPersonBean.ContactListBean contactListBean = ContactList.get(position);
                if (contactListBean.getEnabled() == null) {
                    // The cap of 10 is checked against the host's combined totalSelectedList, not
                    // this fragment's own list, and the cast requires the host to be
                    // InviteToAnswerActivity.
                    if (((InviteToAnswerActivity)getActivity()).totalSelectedList.size()>=10){
                        ToastUtil.show("最多选择10人");
                        return;
                    }else {
                        // Duplicates are detected by nickname, so no two rows with the same
                        // nickname can both be selected.
                        if (userPoNames.contains(contactListBean.getNickname())) {
                            ToastUtil.show("已选择该用户");
                            return;
                        } else {
                            contactListBean.setEnabled("selected");
                            userPoNames.add(contactListBean.getNickname());
                            userPoIds.add(contactListBean.getId());
                            userPoSelectedList.add(contactListBean);

                            // Writes the same bean back into its slot in ContactList and into its
                            // slot in ContactListTemp (found by indexOf), so both lists carry the
                            // changed flag.
                            ContactList.remove(position);
                            ContactList.add(position, contactListBean);

                            ContactListTemp.set(ContactListTemp.indexOf(contactListBean), contactListBean);
                        }
                    }
                } else {
                    // Deselecting clears the flag and removes the first matching nickname, id and
                    // bean from the three parallel lists.
                    contactListBean.setEnabled(null);
                    userPoNames.remove(contactListBean.getNickname());
                    userPoIds.remove(contactListBean.getId());
                    userPoSelectedList.remove(contactListBean);

                    ContactList.remove(position);
                    ContactList.add(position, contactListBean);

                    ContactListTemp.set(ContactListTemp.indexOf(contactListBean), contactListBean);
                }
                ((InviteToAnswerActivity)getActivity()).updateSelectedPeople();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * @ 人
     * @param type 类型
     */
    private void loadAtUserData(int type, String start) {
        // getActivity() is null once the fragment is detached, so the application instance is used
        // as the context instead.
        ContextWrapper activity = getActivity();
        if (activity == null) {
            activity = MyApplication.getInstance();
        }
        new SharedPreferencesUtil().getUserid(activity);
        // No parameters are added, so the request posts empty params to GET_CONTACT_LIST.
        RequestParams requestParams = new RequestParams();
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // A null map or any state other than "200" is ignored silently; no message is
                // shown.
                Map map = JsonTool.parseJson2Map(content);
                if (map != null) {
                    String status = map.get("state").toString();
                    if (TextUtils.equals(status, "200")) {
                        String data = map.get("data").toString();
                        atPersonBean = JsonTool.jsonToAtPersonBean(data);
                        List<AtPersonBean.ContactListBean> srList = atPersonBean.getList();
                        List<AtPersonBean.ContactListBean> srTopList = atPersonBean.getLatestContactList();
                        // A non-empty contact list fills and shows the list; an empty or null one
                        // shows the empty view instead.
                        if (srList != null && srList.size() > 0) {
                            if(TextUtils.equals(start, "0")){
                                LatestContactList.clear();
                                ContactList.clear();
                            }
                            for (int i = 0; i < srTopList.size(); i++) {
                                AtPersonBean.ContactListBean contactListBean = srTopList.get(i);
                                // "%" sets recent contacts apart from the "A"–"Z" and "#" letters
                                // that filledData assigns.
                                contactListBean.setSortLetters("%");
                                LatestContactList.add(contactListBean);
                            }
                            ContactList.addAll(LatestContactList);
                            ContactList.addAll(filledData(srList));
                            // The copy is taken before sorting, so ContactListTemp keeps arrival
                            // order; filterData sorts whatever it returns.
                            ContactListTemp.addAll(ContactList);
                            //根据a-z进行排序源数据
                            Collections.sort(ContactList, pinyinComparator);
                            // The adapter is rebuilt only after ContactList has been filled and
                            // sorted, so it starts from the final order.
                            initRecyclerView(mRecyclerView);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        } else if (srList == null || srList.size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            ToastUtil.show("已经没有更多了");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }
        };
        // The post is asynchronous, so the lists fill after onActivityCreated has returned.
        HttpRequestUtils.post(Constant.GET_CONTACT_LIST, requestParams, responseHandler);
    }

    /**
     * 确定要@的人发送出去
     */
    public void publishAtConfirm() {
        // With nothing selected the call does nothing and the activity stays open.
        if (userPoNames.size() > 0) {
            Intent intent = new Intent(getActivity(), PublishActivity.class);
            intent.putStringArrayListExtra("userPoNames", userPoNames);
            intent.putStringArrayListExtra("userPoIds", userPoIds);
            // Hands the names and ids back to whoever started this activity, then closes it.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
    private void filterData(String filterStr) {
        List<AtPersonBean.ContactListBean> filterDateList = new ArrayList<>();

        // An empty filter restores every contact. Otherwise a contact is kept if its nickname
        // contains the text or if its pinyin starts with it; "zh", for example, matches a nickname
        // whose pinyin begins "zh".
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(ContactListTemp);
        } else {
            filterDateList.clear();
            for (AtPersonBean.ContactListBean contactListBean : ContactListTemp) {
                String name = contactListBean.getNickname();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(contactListBean);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter receives a new list, so ContactList and ContactListTemp are left unchanged.
        mAdapter.setData(filterDateList);
    }

    /**
     * Sets each bean's sort letter in place and returns a new list holding the same beans.
     */
    private List<AtPersonBean.ContactListBean> filledData(List<AtPersonBean.ContactListBean> srList) {
        List<AtPersonBean.ContactListBean> mSortList = new ArrayList<>();

        for (int i = 0; i < srList.size(); i++) {
            AtPersonBean.ContactListBean contactListBean = srList.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(srList.get(i).getNickname());
            // Worked cases: pinyin "zhang" gives "Z"; empty pinyin, or pinyin that starts with a
            // digit or symbol, gives "#".
            if(pinyin==null || pinyin.length()==0){
                contactListBean.setSortLetters("#");
            }else {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    contactListBean.setSortLetters(sortString.toUpperCase());
                } else {
                    contactListBean.setSortLetters("#");
                }
            }
            mSortList.add(contactListBean);
        }
        return mSortList;

    }
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id, View view) {
        return (T) view.findViewById(id);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls are paired in onResume and onPause, with the class name as
        // the page key.
        MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }
}
