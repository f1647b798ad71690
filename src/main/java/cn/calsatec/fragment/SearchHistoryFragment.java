/*
 * Shows the search history list and redraws it whenever a string event on EventBus reports that
 * the history changed. The fragment registers with the default bus in initListener and draws the
 * history once in initData. In onDestroyView it unregisters and releases the history view.
 */
package cn.calsatec.fragment;

import android.os.Bundle;

import cn.calsatec.R;
import cn.calsatec.widget.SearchHistoryView;

import com.ecook.recipesearch.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索界面历史记录
 */
public class SearchHistoryFragment extends BaseFragment {

    private SearchHistoryView searchHistoryView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        searchHistoryView = (SearchHistoryView) findViewById(R.id.searchHistoryView);
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        searchHistoryView.showHistory();
    }

    @Override
    protected int contentView() {
        return R.layout.fragment_search_history;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here balances the register call in initListener, so events sent after the
        // view is destroyed no longer reach this fragment.
        EventBus.getDefault().unregister(this);
        searchHistoryView.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSearchSearch(String msg) {
        // Any other string posted on the bus is ignored.
        if ("EVENT_ON_SEARCH_HISTORY_UPDATED".equals(msg)) {
            searchHistoryView.showHistory();
        }
    }
}
