/*
 * Shows the recipe menu categories in a pull-to-refresh XListView with load-more turned off.
 * onActivityCreated first fills the list from menu JSON cached in SharedPreferences, then doSearch
 * posts to the home-data endpoint. A reply with state "200" is saved as the new cache, and it
 * replaces the rows only when a cached string existed at startup and the reply differs from it.
 * Tapping the search bar opens the search screen and logs an analytics event.
 */
package cn.calsatec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.calsatec.R;
import cn.calsatec.bean.MenuBean;
import cn.calsatec.bean.MenuSecondClass;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.NewSearchActivitytwo;
import cn.calsatec.ui.adapter.MenuClassAdapter;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.view.CustomProgressDialog;
import cn.calsatec.view.refreshlistview.XListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 菜谱列表
 */
public class RecipeListFragment extends MyFragment implements
        XListView.IXListViewListener {

    private XListView listView;
    private MenuClassAdapter classAdapter;
    private List<MenuSecondClass> classList = new ArrayList<MenuSecondClass>();
    private View layoutView;
    private Context context;
    private RelativeLayout mSearchRl;
    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
    protected LayoutInflater lf;
    protected CustomProgressDialog cpreDialog = null;
    /**
     * Cached menu JSON read once in onActivityCreated; later replies are always compared with this
     * startup copy, because it is never updated.
     */
    private String result;
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutView = inflater
                .inflate(R.layout.refresh_listview, container, false);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (XListView) layoutView.findViewById(R.id.refreshable_view);
        mSearchRl = (RelativeLayout) layoutView.findViewById(R.id.rl_home_search);
        // Load-more is turned off, so onLoadMore only resets the list's header and footer state.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        classAdapter = new MenuClassAdapter(context, classList);
        listView.setAdapter(classAdapter);
        // Cached rows are shown before the network reply arrives, so the list is filled at once
        // when a cache exists.
        result = sharedPreferencesUtil.getmenuClass();
        if (result != null && result.length() > 0) {
            MenuBean bean = JsonToObject.jsonToMenuBean(result);
            classList.clear();
            if (bean != null && bean.getState().equals("200")) {
                classList.addAll(bean.getList());
                classAdapter.notifyDataSetChanged();
            }
        }

        mSearchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewSearchActivitytwo.class);
                startActivity(intent);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "search");
                MobclickAgent.onEvent(context,
                        "home_clicked", map);
            }
        });

        doSearch();
    }

    public void doSearch() {
        AsyncHttpResponseHandler resHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String reStr) {
                // Stops the pull-to-refresh indicator whether or not the reply can be parsed.
                onLoad();
                super.onSuccess(reStr);
                MenuBean bean = JsonToObject.jsonToMenuBean(reStr);

                // Only a parsed reply with state "200" becomes the cache for the next start.
                if (bean != null && "200".equals(bean.getState())) {
                    sharedPreferencesUtil.savemenuClass(reStr);
                }
                // Example: a reply identical to the startup cache leaves the rows as they are; a
                // different reply clears them and adds the new list, but only when it parses with
                // state "200".
                if (!(result == null || reStr == null || result.equals(reStr))) {
                    classList.clear();
                    if (bean != null && bean.getState().equals("200")) {
                        classList.addAll(bean.getList());
                        classAdapter.notifyDataSetChanged();

                    }
                }
                dismissProgress();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure, the rows from the cache or the last good reply stay on screen.
                dismissProgress();
            }
        };
        HttpRequestUtils.post(Constant.GET_RECIPE_HOME_DATA, resHandler);
    }

    @Override
    public void onRefresh() {
        // onLoad runs right after the request is posted, so the refresh header closes before the
        // reply comes back; onSuccess calls onLoad again.
        doSearch();
        onLoad();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Updates the list's last-refresh time, stored under the key "index".
        listView.setRefreshTime("index", getActivity());
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    private DisplayImageOptions getDisplayImageOptions() {

        // Built once and reused: a grey placeholder for loading, for an empty URI and for a failed
        // load, with memory and disk caching.
        if (null == options) {
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.color.cccccc)
                    .showImageForEmptyUri(R.color.cccccc)
                    .showImageOnFail(R.color.cccccc)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .displayer(new SimpleBitmapDisplayer()).build();
        }
        return options;
    }
}
