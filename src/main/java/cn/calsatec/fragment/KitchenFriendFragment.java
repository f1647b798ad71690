/*
 * Searches users by keyword page by page and shows them in a list. searchKeyWord(key, page,
 * isFromSearch) posts the query with an item offset, and the reply is parsed by jsonToObjCookPo
 * and passed to doSearchMore, whose onPostExecute appends the users to cookPoList on the UI thread
 * and refreshes mAdapter. Scrolling near the end calls the no-argument searchKeyWord, which reuses
 * queryString and takes the current list size as the next offset. The isSearch flag lets a
 * first-page search run only once until setIsSearch or clearData re-arms it. searchPage remembers
 * the last offset requested so the same page is not fetched twice, and a progress dialog covers
 * first-page requests while a footer covers later pages.
 */
package cn.calsatec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.adapter.CookFriendsAdapter;
import cn.calsatec.bean.CookFriendsBean;
import cn.calsatec.bean.CookPo;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.view.CustomProgressDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class KitchenFriendFragment extends MyFragment {
    private WebView webViewAd, webViewAd2, webViewAd3, webViewAd4;
    private String queryString = "";
    private int begin = 0;
    /**
     * Gate for first-page requests: while true, one request with page 0 may run, and that request
     * sets it back to false; later pages pass regardless of it.
     */
    private Boolean isSearch = true;
    /**
     * Handed to CookFriendsAdapter together with cookPoList; this class itself never reads or
     * writes it.
     */
    private Map<String, Boolean> map = new HashMap<String, Boolean>();
    private TextView tvEmpty;
    private ListView listView;
    private LinearLayout llFooter;
    private CookFriendsAdapter mAdapter;
    private List<CookPo> cookPoList;
    private Api api = new Api();
    private CustomProgressDialog cpreDialog = null;
    /**
     * m_nLastItem is the count of rows up to the bottom of the visible window, written by onScroll
     * and read by onScrollStateChanged; searchPage is the offset of the last page requested;
     * position counts scroll-triggered loads.
     */
    private int m_nLastItem = 0, totalcontent = 0, searchPage = 0, position = 0;
    private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), MeHomePageActivity.class);
            // The row id is used directly as an index into cookPoList, so rows must map one-to-one
            // onto that list; a negative id is ignored before any activity starts.
            if (id < 0) {
                return;
            }
            intent.putExtra("id", cookPoList.get((int) id).getId());
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_kitchen_friend_layout, null);
        listView = view.findViewById(R.id.SearchList);
        tvEmpty = view.findViewById(R.id.tv_search_kf_empty);
        webViewAd = view.findViewById(R.id.webview_ad);
        webViewAd2 = view.findViewById(R.id.webview_ad2);
        webViewAd3 = view.findViewById(R.id.webview_ad3);
        webViewAd4 = view.findViewById(R.id.webview_ad4);
        llFooter = view.findViewById(R.id.ll_footer);

        listView.setOnItemClickListener(listListener);

        // The list is a field, so if the same fragment instance builds its view again, the users
        // loaded earlier reappear in the new adapter.
        if (cookPoList == null)
            cookPoList = new ArrayList<CookPo>();
        mAdapter = new CookFriendsAdapter(getActivity(), cookPoList,
                map);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView v, int s) {
                // load the next page when the list is scrolled near its end
                if (mAdapter != null && m_nLastItem > (mAdapter.getCount() - 3)) {
                    // This runs on every scroll state change, not only when scrolling stops;
                    // repeated triggers for the same offset are stopped in searchKeyWord. Example:
                    // with 20 rows and rows 0 to 18 visible, m_nLastItem is 19, which exceeds 17,
                    // so a load starts.
                    position++;
                    searchKeyWord();
                }
            }

            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index one past the last visible row, e.g. first visible 10 with 8 visible gives
                // 18.
                m_nLastItem = firstVisibleItem + visibleItemCount;
                totalcontent = totalItemCount;
            }
        });

        return view;
    }

    private void searchKeyWord() {
        // An empty list never pages: it only shows the empty text, so scrolling cannot start a
        // search until a first-page result has filled the list.
        if (cookPoList != null && cookPoList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // The offset is the number of users already held, not a page number: with 20 users loaded,
        // the request sends begin=20.
        int page = cookPoList.size();
        // If the list has not grown since the last request, because a page is still loading or
        // came back empty, the same offset is not requested again.
        if (page == searchPage) {
            return;
        }
        searchPage = page;
        searchKeyWord(queryString, page, Boolean.valueOf(false));
    }

    @Override
    protected void showProgress(Context context) {
        // Any earlier dialog is cancelled first, so only the newest one stays open and
        // dismissProgress can reach it.
        if (cpreDialog != null) {
            cpreDialog.cancel();
        }
        cpreDialog = new CustomProgressDialog(context);
        cpreDialog.show();
    }

    @Override
    protected void dismissProgress() {
        if (cpreDialog != null && cpreDialog.isShowing()) {
            cpreDialog.dismiss();
        }
    }

    public void setIsSearch() {
        isSearch = true;
    }

    public void searchKeyWord(String key, int page, final Boolean isFromSearch) {
        // Non-zero pages always pass. A page 0 call passes only while isSearch is true and then
        // clears it, so repeated first-page searches are ignored until setIsSearch or clearData.
        if (page != 0 || isSearch) {
            isSearch = false;
        } else {
            return;
        }
        begin = page;
        if (key == null) {
            queryString = "";
        } else {
            queryString = key;
        }
        RequestParams params = new RequestParams();
        params.put("queryString", queryString);
        params.put("begin", begin + "");

        // For the first page a progress dialog is shown, with any exception from showing it
        // swallowed, and searchPage is reset to 0 so that an empty result in doSearchMore clears
        // the list.
        if (page == 0) {
            try {
                showProgress(getActivity());
            } catch (Exception e) {
            }
            isSearch = false;
            searchPage = 0;
        } else
            llFooter.setVisibility(View.VISIBLE);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {

                    // A new search (isFromSearch true) replaces the list instead of appending to
                    // it; scroll paging passes false.
                    if (isFromSearch && cookPoList != null
                            && cookPoList.size() > 0) {
                        cookPoList.clear();
                    }
                    CookFriendsBean cookFriendsBean = jsonToObjCookPo(content);
                    // A null bean shows the empty text and is passed on, because doSearchMore
                    // handles null. A null user list is treated like an empty one.
                    if (cookFriendsBean == null || cookFriendsBean.getUserList() == null
                            || cookFriendsBean.getUserList().size() == 0)
                        tvEmpty.setVisibility(View.VISIBLE);
                    doSearchMore(cookFriendsBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, String content) {
                // Failure hides the footer and the dialog but leaves the list and searchPage
                // unchanged, so scrolling with the same list size will not request that offset
                // again.
                llFooter.setVisibility(View.GONE);
                dismissProgress();
                super.onFailure(t, content);
            }
        };

        HttpRequestUtils.post(Constant.SEARCH_COOK_FRIENDS, params, handler);
    }

    private void doSearchMore(final CookFriendsBean listPo) {
        new AsyncTask<String, String, CookFriendsBean>() {

            @Override
            protected CookFriendsBean doInBackground(String... params) {
                List<CookPo> linPoList = new ArrayList<CookPo>();
                if (listPo != null && listPo.getUserList() != null
                        && listPo.getUserList().size() > 0) {
                    linPoList.addAll(listPo.getUserList());
                }
                // The bean is returned unchanged, so result in onPostExecute is the same object as
                // listPo.
                return listPo;
            }

            @Override
            protected void onPostExecute(CookFriendsBean result) {

                // listPo is checked first, so a null bean never reaches result.getUserList(). When
                // there is data, the users are appended after any clear done in onSuccess.
                if (listPo != null && result.getUserList() != null && result.getUserList().size() > 0) {
                    cookPoList.addAll(result.getUserList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty result empties the list only on a first-page search; on
                    // later pages the users already loaded stay.
                    if (searchPage == 0) {
                        cookPoList.removeAll(cookPoList);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                llFooter.setVisibility(View.GONE);
                api.showUrlVisit(getActivity());
                if (position % 4 == 2)
                    api.showUrlVisit(getActivity());
                else if (position % 4 == 3)
                    api.showUrlVisit(getActivity());
                else if (position % 4 == 0)
                    api.showUrlVisit(getActivity());
                else if (position % 4 == 1)
                    api.showUrlVisit(getActivity());
                // Runs on every result that reaches onPostExecute, closing the dialog opened for
                // page 0.
                dismissProgress();
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the dialog and the four WebViews found in onCreateView; a field is still null
        // if the view was never built, hence the checks.
        dismissProgress();
        if (webViewAd != null)
            webViewAd.destroy();
        if (webViewAd2 != null)
            webViewAd2.destroy();
        if (webViewAd3 != null)
            webViewAd3.destroy();
        if (webViewAd4 != null)
            webViewAd4.destroy();
    }

    /**
     * Returns null both when Gson throws on malformed content and when it yields null, for example
     * on empty content, so callers need only a null check.
     */
    private static CookFriendsBean jsonToObjCookPo(String content) throws JSONException {
        Gson gson = new Gson();
        CookFriendsBean CookFriendsBean;
        try {
            CookFriendsBean = gson.fromJson(content, new TypeToken<CookFriendsBean>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (CookFriendsBean == null) {
            return null;
        }
        return CookFriendsBean;
    }

    public void clearData() {
        // Re-arms the first-page gate and empties the list, so the next searchKeyWord(key, 0, ...)
        // runs and fills a blank list.
        isSearch = true;
        if (cookPoList != null && cookPoList.size() > 0)
            cookPoList.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

}
