/*
 * Shows a fixed list of OnlineTeachPro items, passed in the "onlineTeachPros" extra, under the
 * title passed in the "title" extra. Tapping an item opens OnlineTeachActivity with that item.
 * Nothing is fetched from the network: pull-to-refresh is disabled, and both pull callbacks only
 * end the loading state.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.adapter.OnlineTeachAdapter;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideoTeachActivity extends BaseActivity {
    PullLoadMoreRecyclerView mRecyclerView;
    TextView tvEmpty;
    private OnlineTeachAdapter mAdapter;
    /**
     * onCreate replaces this list with the intent extra. If the extra is absent,
     * getSerializableExtra returns null and the field becomes null.
     */
    private List<OnlineTeachPro> onlineTeachPros = new ArrayList<>();
    private Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_related_video_teach);
        context = this;
        ButterKnife.bind(this);
       onlineTeachPros = (List<OnlineTeachPro>) getIntent().getSerializableExtra("onlineTeachPros");
       String title = getIntent().getStringExtra("title");
       tvTitle.setText(title);
        initEvent();
    }

    private void initEvent(){
        // The adapter and the click handler share the same list, so a clicked position maps
        // straight to the item sent on.
        mAdapter = new OnlineTeachAdapter(context, onlineTeachPros,11);
        mAdapter.setOnItemClickListener(new OnlineTeachAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sends the item at the clicked position to OnlineTeachActivity as the
                // "onlineTeachPro" extra.
                startActivity(new Intent(context, OnlineTeachActivity.class)
                        .putExtra("onlineTeachPro", onlineTeachPros.get(position)));
            }
        });
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Only ends the indicator, because no data source can be reloaded.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
        // Turns off pull-to-refresh after the listener is attached, so the list behaves as a
        // static view of the passed items.
        mRecyclerView.setPullRefreshEnable(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate.
        ButterKnife.unbind(this);
    }
}
