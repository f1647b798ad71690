/*
 * Searches online lessons by keyword and lists them. Tapping the search button sends the field's
 * text to searchOnlineTeach, which empties the shared result list and posts the keyword. On a
 * "200" reply it wraps each returned lesson in an AdDifferentDataPo, appends it to that list and
 * writes a summary with the keyword coloured. HomeAdapter was given the same list in initView, so
 * notifyDataSetChanged is enough to show the new rows. The cancel image closes the screen and the
 * clear image empties the field.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calsatec.R;
import cn.calsatec.bean.AdDifferentDataPo;
import cn.calsatec.bean.DifferentDataContentListPo;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.adapter.HomeAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchTeachActivity extends EcookActivity {


    @Bind(R.id.btn_search)
    Button btnSearch;
    @Bind(R.id.btn_cancel)
    ImageView btnCancel;
    @Bind(R.id.edit_search)
    EditText editSearch;
    @Bind(R.id.iv_stop_search)
    ImageView ivStopSearch;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private DisplayTool displayTool;
    private Context context;
    private LayoutInflater inflater;
    private View layoutView;
    private ListView mListView;
    private RelativeLayout rlEmpty;
    private HomeAdapter mAdapter;
    /**
     * Owned by this activity and shared by reference with mAdapter. Only searchOnlineTeach changes
     * it, and each change is followed by notifyDataSetChanged.
     */
    private List<AdDifferentDataPo> contentListPos = new ArrayList<>();
    @Bind(R.id.tv_search_teach_des)
    TextView tvSearchTeachDes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_teach);
        context = this;
        ButterKnife.bind(this);
        sharedPreferencesUtil = new SharedPreferencesUtil();
        displayTool = new DisplayTool();
        initView();

    }

    /**
     * Must run after setContentView, since it looks up the list view in the inflated layout and
     * attaches an adapter over contentListPos.
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_search_teach_list);
        mAdapter = new HomeAdapter(context, contentListPos);
        mListView.setAdapter(mAdapter);
    }

    /*搜索课程*/
    private void searchOnlineTeach(final String keyword) {
        // Old results are dropped and the list view is refreshed when the request starts.
        contentListPos.clear();
        mAdapter.notifyDataSetChanged();
        RequestParams requestParams = new RequestParams();
        requestParams.put("keyword", keyword);
        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dismissProgress();
                // When the map is null or empty, nothing happens beyond dismissing the progress
                // dialog, so the list stays empty from the clear above.
                Map<String, Object> stringObjectMap = JsonTool.parseJson2Map(content);
                if (stringObjectMap != null && stringObjectMap.size() > 0) {
                    // A missing state becomes the empty string, which fails the "200" test and
                    // then appears inside the error toast.
                    String state = "";
                    if (stringObjectMap.get("state") != null) {
                        state = stringObjectMap.get("state").toString();
                    }
                    if (TextUtils.equals(state, "200")) {
                        String list = null;
                        if (stringObjectMap.get("list") != null) {
                            list = stringObjectMap.get("list").toString();
                        }
                        String searchResult = "";
                        // list stays null when the reply has no list entry. Rows are added only
                        // for a non-null, non-empty result; otherwise the summary reports zero
                        // lessons.
                        List<OnlineTeachPro> onlineTeachProList = JsonToObject.jsonToOnlineTeachProList(list);
                        if (onlineTeachProList != null && onlineTeachProList.size() > 0) {
                            searchResult = "搜索" + keyword + ",共搜到" + onlineTeachProList.size() + "节课";
                            for (OnlineTeachPro onlineTeachPro : onlineTeachProList) {
                                DifferentDataContentListPo differentDataContentListPo = new DifferentDataContentListPo();
                                differentDataContentListPo.setOnlineTeach(onlineTeachPro);
                                // Each lesson gets type 5 in its wrapper, and the wrappers are
                                // added one per lesson, in the order the server returned them.
                                differentDataContentListPo.setType(5);
                                AdDifferentDataPo adDifferentDataPo = new AdDifferentDataPo(differentDataContentListPo);
                                contentListPos.add(adDifferentDataPo);
                            }
                        } else {
                            searchResult = "搜索" + keyword + ",共搜到0节课";
                        }
                        mAdapter.notifyDataSetChanged();

                        /*把搜索关键词改变为其他的颜色*/
                        SpannableString searchString = new SpannableString(searchResult);
                        // The summary starts with the two-character prefix 搜索, so the keyword
                        // begins at index 2. For example, keyword "math" gives "搜索math,共搜到3节课",
                        // and the colour span runs from 2 up to 6, covering indices 2 to 5.
                        int start = 2;
                        int end = start + keyword.length();
                        searchString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fffc000)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvSearchTeachDes.setText(searchString);
                    } else {
                        // The server's state value is placed inside the toast text, so a non-200
                        // code is visible to the user.
                        ToastUtil.show("网络异常(" + state + ")");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dismissProgress();
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.SEARCH_ONLINE_TEACH, requestParams, httpResponseHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // context holds this activity, so this unbinds the same object bound in onCreate and sets
        // its bound view fields back to null.
        ButterKnife.unbind(context);
    }


    @OnClick({R.id.btn_search, R.id.btn_cancel, R.id.iv_stop_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // Only an empty field is rejected with a toast; any other text is passed on
                // unchanged as the keyword.
                String search = editSearch.getText().toString();
                if (search == null || search.length() == 0) {
                    ToastUtil.show("请输入搜索内容");
                    return;
                }
                searchOnlineTeach(search);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.iv_stop_search:
                // Only the field is emptied; the current results and summary stay on screen until
                // the next search.
                editSearch.setText("");
                break;
        }
    }
}
