/*
 * Runs a recipe keyword search and shows the results in a ListView that loads more pages as the
 * user scrolls to the end. doSearch starts the flow: search() fetches the first page on a
 * background thread, and its onPostExecute calls setView to show either the result list or an
 * empty view with an optional suggestion. In the result case, doSearchMore and loadRemnantListItem
 * fetch further pages from the offset data.size() and append new items to data, the list the
 * adapter draws. The page and searchPage counters keep a second page load from starting while one
 * is still running, and clearData resets the state for a new query.
 */
package cn.calsatec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.calsatec.R;
import cn.calsatec.adapter.SearchRecipeAdapter;
import cn.calsatec.bean.SearchRecipeBean;
import cn.calsatec.bean.UserWeiboPo;
import cn.calsatec.http.Api;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.ShowToast;
import cn.calsatec.util.SimplifiedTraditionalTransfer;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeFragment extends MyFragment {

    private FragmentActivity context;
    private LayoutInflater mLayoutInflater;
    /**
     * Search text sent to Api; in a locale whose country is TW it is turned into simplified form
     * before each request and back into traditional form in setView.
     */
    private String queryString;
    /**
     * Gate for starting a fresh search: doSearch sets it to false when it starts at offset "0",
     * and only clearData or a tap on the suggestion sets it back to true.
     */
    private Boolean isSearch = true;
    public ListView listView;
    /**
     * Result offset as a decimal string; loadRemnantListItem sets it to data.size(), so each page
     * continues after the items already shown.
     */
    private String begin = "0";
    /**
     * Items from the latest request; setView and search() use it to decide between the result list
     * and the empty view.
     */
    private List<SpecialRecipePo> contentList = null;
    private String suggest = "";// 搜索建议
    private SearchRecipeBean searchResult = null;
    /**
     * Items the adapter displays; PrepareData replaces it with a new empty list, and only
     * doSearchMore fills it.
     */
    private List<SpecialRecipePo> data = null;
    /**
     * Cleared before each page load; when it is not empty, loadRemnantListItem skips the request
     * and returns null.
     */
    private ArrayList<SpecialRecipePo> pageItems = new ArrayList<SpecialRecipePo>();
    private Api api = new Api();
    public SearchRecipeAdapter adapter = null;
    private static final int DIALOG_SINGLE_CHOICE = 7;
    private Map<String, UserWeiboPo> map = new HashMap<String, UserWeiboPo>();
    private TextView tvEmpty;
    private LinearLayout llFooter;
    private FrameLayout flSearchRecipeBg;

    /**
     * Holds firstVisibleItem + visibleItemCount from onScroll, which counts the header row, so
     * onScrollStateChanged subtracts one before comparing it with the adapter's item count.
     */
    private int m_nLastItem = 0;// 滑动listView最后一个可见项的索引
    private MessageHandler messageHandler = null;
    /**
     * Page whose load has already started; when it equals page, doSearchMore returns without
     * starting another task.
     */
    private int searchPage = 0;
    private int page = 1;
    /**
     * Counts page loads that scrolling triggered; starts at 1 and only goes up.
     */
    private int position = 1;
    public View headView;

    private String type = "title";

    public void setType(String type) {
        this.type = type;
    }

    private ShowToast st;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        View view = inflater.inflate(R.layout.search_recipe, null);
        mLayoutInflater = inflater;
        listView = (ListView) view.findViewById(R.id.SearchList);
        llFooter = (LinearLayout) view.findViewById(R.id.ll_footer);
        tvEmpty = (TextView) view.findViewById(R.id.tv_search_recipe_empty);
        headView = mLayoutInflater.inflate(R.layout.view_head_search_recipe, null);
        flSearchRecipeBg = (FrameLayout) headView.findViewById(R.id.fl_search_recipe_bg);
        listView.addHeaderView(headView);
        st = new ShowToast(getActivity());
        messageHandler = new MessageHandler(st);

        // Loads the next page when scrolling stops with the last adapter item in view.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                m_nLastItem = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                if (adapter == null || adapter.getCount() == 0) {
                    return;
                }

                // Header rows count as list positions but not as adapter items. Example: one
                // header, 20 items, firstVisibleItem 10 and visibleItemCount 11 give 21, then 20,
                // which equals getCount(), so the next page is requested.
                if (listView.getHeaderViewsCount() > 0){
                    m_nLastItem--;
                }

                if (adapter != null && m_nLastItem == adapter.getCount()
                        && scrollState == SCROLL_STATE_IDLE) {
                    llFooter.setVisibility(View.VISIBLE);
                    position++;
                    doSearchMore();
                }
            }
        });

        return view;
    }

    /*
     * 设置视图显示数据
     */
    private void setView() {
        // Called from search()'s onPostExecute on the UI thread after PrepareData has set
        // contentList and data.
        flSearchRecipeBg.setVisibility(View.GONE);
        if (contentList != null && contentList.size() > 0) {
            // The adapter is built over data, which PrepareData left empty, so rows appear only
            // after doSearchMore fetches from offset data.size() = 0 and appends them.
            adapter = new SearchRecipeAdapter(getActivity(), data,
                    map);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(listListener);
            // The request went out in simplified form; converting it back keeps the traditional
            // text for the next conversion in loadRemnantListItem.
            if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
                queryString = SimplifiedTraditionalTransfer
                        .simpleTocompl(queryString);
            }
            /*
             * 滚动加载
             */
            doSearchMore();
        } else {
            // No results: the adapter is set over the empty data list, and the tips and suggestion
            // headers are added only when suggest has text.
            adapter = new SearchRecipeAdapter(getActivity(), data,
                    map);
            if (suggest != null && suggest.length() > 0) {
                final View view = mLayoutInflater.inflate(R.layout.search_no_recipe_tips, null);
                listView.addHeaderView(view);
                final View sugview = mLayoutInflater.inflate(R.layout.search_no_recipe_suggest, null);

                TextView tv = (TextView) sugview.findViewById(R.id.sug);

                tv.setText(suggest);
                sugview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Resets the offset and the isSearch gate so that doSearch runs a new
                        // first-page search with the suggestion as the query, after removing both
                        // headers.
                        begin = "0";
                        isSearch = true;
                        if (suggest.length() > 0) {
                            listView.removeHeaderView(sugview);
                            listView.removeHeaderView(view);
                            queryString = suggest;
                            doSearch(getActivity());
                        } else {
                            Message message = new Message();
                            message.obj = "搜索关键字不能为空";
                            messageHandler.sendMessage(message);
                        }
                    }
                });

                listView.addHeaderView(sugview);
            }
            listView.setAdapter(adapter);
            // Asks the host activity to show the dialog with id 7; the dialog itself is created
            // outside this class.
            getActivity().showDialog(DIALOG_SINGLE_CHOICE);
            dismissProgress();
        }
    }

    /**
     * 滚动条加载
     */
    private void doSearchMore() {

        // Example: page is 1 and searchPage is 0, so the load starts and searchPage becomes 1. A
        // second scroll before the result arrives finds 1 == 1 and returns. onPostExecute raises
        // page to 2, which allows the next load.
        if (page == searchPage){
            return;
        }
        searchPage = page;

        AsyncTask<String, String, List<SpecialRecipePo>> task = new AsyncTask<String, String, List<SpecialRecipePo>>() {
            @Override
            protected List<SpecialRecipePo> doInBackground(String... params) {
                return loadRemnantListItem();
            }

            @Override
            protected void onPostExecute(List<SpecialRecipePo> list) {

                dismissProgress();
                llFooter.setVisibility(View.GONE);
                // page goes up even when the page came back empty or null, so the next scroll to
                // the bottom can try again.
                page++;
                if (list != null && list.size() > 0) {

                    for (SpecialRecipePo recipeListPo : list) {
                        // Skips items already in data, as contains() judges them, so an overlap
                        // between pages does not show a row twice.
                        if (!data.contains(recipeListPo)){
                            data.add(recipeListPo);
                        }

                    }

                    adapter.notifyDataSetChanged();

                    // position is at least 1 and only increases, so one of the four remainders
                    // always matches and every non-empty page ends with the same showUrlVisit
                    // call.
                    if (position % 4 == 2) {
                        api.showUrlVisit(getActivity());
                    } else if (position % 4 ==3) {
                        api.showUrlVisit(getActivity());
                    } else if (position % 4 == 0) {
                        api.showUrlVisit(getActivity());
                    } else if (position % 4 == 1) {
                        api.showUrlVisit(getActivity());
                    }
                }
                super.onPostExecute(list);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * 预加载
     */
    private List<SpecialRecipePo> loadRemnantListItem() {
        // Runs on a worker thread.
        searchPage = page;
        if(pageItems != null && pageItems.size() > 0){
            pageItems.clear();
        }

        if (getTemporary().size() > 0) {
            return null;
        }

        // Example: 20 items shown give begin "20", so the server returns items after the ones
        // already listed.
        begin = data.size() + "";

        Api api = new Api();
        List<SpecialRecipePo> resultList = null;
        try {
            if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
                queryString = SimplifiedTraditionalTransfer
                        .complTosimple(queryString);
            }
            // Any failure, including a null result object, leaves resultList null, which onPostExecute
            // treats as an empty page.
            searchResult = api.getQueryContentNew(queryString.trim(), begin, type);
            resultList = searchResult.getList();
            contentList = resultList;
        } catch (Exception e) {

            e.printStackTrace();
        }

        return resultList;
    }

    /**
     * Runs on a worker thread from search(); a failed request sets contentList to null, which
     * leads to the empty view.
     */
    private void PrepareData() {
        data = new ArrayList<SpecialRecipePo>();
        Api api = new Api();
        List<SpecialRecipePo> resultList = null;
        try {
            searchResult = api.getQueryContentNew(queryString.trim(), begin, type);
            resultList = searchResult.getList();
            contentList = resultList;
        } catch (Exception e) {
            contentList = null;
            e.printStackTrace();
        }
    }

    public void doSearch(Activity activity) {
        // Example: after one search, isSearch is false and begin is "0", so a repeated call
        // returns at once until clearData or the suggestion click resets isSearch.
        if (!isSearch && "0".equals(begin)) {
            return;
        }
        if ("0".equals(begin)) {
            isSearch = false;
        }

        showProgress(activity);
        // context is set in onCreateView; before that the search is retried once after one second.
        // removeCallbacksAndMessages drops an earlier pending retry, and onDestroyView drops it as
        // well.
        if (context == null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    search();
                }
            }, 1000);
            return;
        }
        search();
    }

    private void search() {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Runs on the UI thread before doInBackground, so PrepareData sends the simplified
                // query.
                if (getResources().getConfiguration().locale.getCountry().equals("TW"))
                    queryString = SimplifiedTraditionalTransfer.complTosimple(queryString);
            }

            @Override
            protected String doInBackground(String... params) {
                PrepareData();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Chooses the empty text or the list before setView fills it; any exception in
                // setView falls back to showing the empty text.
                if (contentList != null && contentList.size() != 0) {
                    tvEmpty.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                try {
                    setView();
                } catch (Exception e) {
                    e.printStackTrace();
                    goTofavorites();
                }
                dismissProgress();
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void goTofavorites() {
        tvEmpty.setVisibility(View.VISIBLE);
    }

    private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // With a header, position 0 is the header and item n sits at position n + 1. Example:
            // tapping position 3 opens data.get(2). A position beyond data is caught and reported
            // through messageHandler.
            if (listView.getHeaderViewsCount() > 0) {
                if (position != 0) {
                    try {
                        Intent intent = new Intent(getActivity(),
                                NewRecipDetail.class);
                        SpecialRecipePo po = data.get(position - 1);
                        intent.putExtra("_id",
                                po.getId().toString());
                        intent.putExtra("recipename", po.getName());
                        intent.putExtra("recipeimageid", po.getImageid());
                        // Recipe type extra: 2 when the recipe has a video, otherwise 0.
                        intent.putExtra("recipetype", po.getInfos().isHasVideo() ? 2 : 0);
                        startActivity(intent);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "search");
                        MobclickAgent.onEvent(getActivity(),
                                "recipe_clicked", map);
                    } catch (IndexOutOfBoundsException e) {
                        Message message = new Message();
                        message.obj = "内容异常，请稍候再试！";
                        messageHandler.sendMessage(message);
                    }
                }
            } else {
                try {
                    Intent intent = new Intent(getActivity(),
                            NewRecipDetail.class);

                    intent.putExtra("_id", data.get(position).getId().toString());
                    startActivity(intent);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "search");
                    MobclickAgent.onEvent(getActivity(),
                            "recipe_clicked", map);
                } catch (IndexOutOfBoundsException e) {
                    Message message = new Message();
                    message.obj = "内容异常，请稍候再试！";
                    messageHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Synchronized accessor that loadRemnantListItem uses on its worker thread to check pageItems.
     */
    public synchronized ArrayList<SpecialRecipePo> getTemporary() {
        return pageItems;
    }

    /*
     * 清楚本页面搜索记录
     */
    public void clearData() {
        // Resets the gate and the offset so that the next doSearch runs from the first page again,
        // and empties the three item lists.
        isSearch = true;
        begin = "0";
        if (contentList != null && contentList.size() > 0) {
            contentList.clear();
        }
        if (data != null && data.size() > 0) {
            data.clear();
        }
        if (pageItems != null && pageItems.size() > 0) {
            pageItems.clear();
        }
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public String getQueryString() {
        return queryString;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending delayed search() so that it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
