/*
 * Shows the user's favourited special collections in a single-column pull-to-refresh list that is
 * fetched in one request, with no paging. doSearch runs the blocking Api call in an AsyncTask's
 * background thread and applies the parsed result on the main thread. It replaces
 * collectionSortPos and rewrites isDeleteMap, both of which are shared with the adapter by
 * reference. Pull-to-refresh reloads everything, while load-more only shows a toast. A
 * "Delete_mineSort" broadcast reloads with delete flags on, and tapping an item opens
 * CollectionSpecialActivity for a result.
 */
package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.CollectionSortPo;
import cn.calsatec.http.Api;
import cn.calsatec.model.MineSortBean;
import cn.calsatec.ui.activities.CollectionSpecialActivity;
import cn.calsatec.ui.adapter.CollectionSpecialAdapter;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CustomProgressDialog;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionSpecialFragment extends MyFragment{
    private PullLoadMoreRecyclerView recyclerView;
    private CollectionSpecialAdapter specialAdapter;
    private Api api=new Api();
    /**
     * List handed to the adapter; it is cleared and refilled in place and never reassigned.
     */
    private List<CollectionSortPo> collectionSortPos=new ArrayList<>();
    /**
     * Per-position delete flag keyed by the index as a string, shared with the adapter.
     */
    private Map<String, Boolean> isDeleteMap=new HashMap<>();
    private MineSortBean mineSortBean;
    private TextView nothing;
    private LinearLayout light_touch;
    private TextView state_tv;
    private CustomProgressDialog cpreDialog=null;
    private Boolean isFirstTime=true;
    /**
     * Request code for startActivityForResult on the host activity, so the result is delivered to
     * the activity's onActivityResult.
     */
    private int SPECIAAL_JUMP=55;
    private Boolean isDelete=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.collection_special_layout,null);
        recyclerView=view.findViewById(R.id.my_recycler_view);
        recyclerView.setLinearLayoutNoDividerLine();
        specialAdapter=new CollectionSpecialAdapter(getActivity(),collectionSortPos,isDeleteMap);
        recyclerView.setAdapter(specialAdapter);
        nothing=(TextView)view.findViewById(R.id.nothing);
        light_touch=(LinearLayout)view.findViewById(R.id.light_touch);
        state_tv=(TextView)view.findViewById(R.id.state_tv);
        specialAdapter.setOnRecyclerViewListener(new CollectionSpecialAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check ignores clicks on positions that are no longer in the list
                // after a clear.
                if(position>=0&&position<collectionSortPos.size()) {
                    CollectionSortPo collectionSortPo = collectionSortPos.get(position);
                    Intent intent=new Intent(getActivity(),CollectionSpecialActivity.class);
                    // The clicked collection's id is passed under the "sid" key.
                    intent.putExtra("sid",collectionSortPo.getId());
                    getActivity().startActivityForResult(intent,SPECIAAL_JUMP);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes old rows disappear at once; onPostExecute replaces the
                // whole list anyway.
                collectionSortPos.clear();
                specialAdapter.notifyDataSetChanged();
                doSearch(false);
            }

            @Override
            public void onLoadMore() {
                // Each load already returns the full list, so load-more only shows a toast and
                // finishes the indicator here, because no request is running.
                ToastUtil.show("快去收藏更多~");
                recyclerView.setPullLoadMoreCompleted();
            }
        });
        doSearch(false);
        light_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the retry show the progress dialog again.
                isFirstTime=true;
                doSearch(false);
            }
        });
        // The receiver stays registered with the activity until unregist is called.
        registerBoradcastReceiver();
        return view;
    }
    //当点击了图标后讲所有的deletemap全部变成显示
    public void initDelete(){
        // Does nothing when the list is empty, and in that case isDelete stays false.
        if(collectionSortPos!=null&&collectionSortPos.size()>0){
            if(isDeleteMap!=null){
                for(int i=0;i<collectionSortPos.size();i++){
                    isDeleteMap.put(i+"",true);
                }
                isDelete=true;
                specialAdapter.notifyDataSetChanged();
            }
        }
    }

    //解除广播
    public void unregist(){
        // Call only after onCreateView has registered the receiver, and once per registration,
        // because unregisterReceiver throws when the receiver is not registered.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
    /**
     * 当点击了确定取消后就将全部变成gone
     */
    public void initGoneDelete(){
        // Does nothing when the list is empty, and in that case isDelete is left as it was.
        if(collectionSortPos!=null&&collectionSortPos.size()>0){
            if(isDeleteMap!=null){
                for(int i=0;i<collectionSortPos.size();i++){
                    isDeleteMap.put(i+"",false);
                }
                isDelete=false;
                specialAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * isShowDelete sets every flag after a successful load unless delete mode is already on; in
     * delete mode every flag becomes true.
     */
    public void doSearch(final Boolean isShowDelete){
        new AsyncTask<String,String,MineSortBean>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the dialog for this request only, then clears the flag before the
                // background work starts.
                if(isFirstTime){
                    showProgress(getActivity());
                    //当进入这个方法就马上赋值为false
                    isFirstTime=false;
                }
            }

            @Override
            protected MineSortBean doInBackground(String... strings) {
                String str="";
                str=api.getMineCollectionSortList(getActivity());
                // A null or empty response returns null, and onPostExecute then shows the retry
                // area.
                if(str!=null && str.length()>0){
                    mineSortBean= JsonToObject.jsonToMineSortBean(str);
                    return mineSortBean;
                }
                return null;
            }

            @Override
            protected void onPostExecute(MineSortBean mineSortBean) {
                super.onPostExecute(mineSortBean);
                if(mineSortBean!=null&&mineSortBean.getState().equals("200")){
                    List<CollectionSortPo> list=mineSortBean.getList();
                    // A null list keeps the previous items; the check below then shows the list
                    // instead of the empty-state text.
                    if(list!=null) {
                        collectionSortPos.clear();
                        collectionSortPos.addAll(list);
                        //初始化进来的时候的状态如果不是true再赋值是收到参数影响
                        if(!isDelete){
                            for(int i=0;i<collectionSortPos.size();i++){
                                isDeleteMap.put(i+"",isShowDelete);
                            }

                        }else {
                            //初始化进来的时候状态是true不影响
                            for(int i=0;i<collectionSortPos.size();i++){
                                isDeleteMap.put(i+"",isDelete);
                            }

                        }
                    }
                    light_touch.setVisibility(View.GONE);
                    // Only a non-null empty list shows the empty-state text.
                    if(list!=null&&list.size()==0){
                        recyclerView.setVisibility(View.GONE);
                        nothing.setVisibility(View.VISIBLE);
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                        nothing.setVisibility(View.GONE);
                    }
                    specialAdapter.notifyDataSetChanged();
                }else{
                    light_touch.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    nothing.setVisibility(View.GONE);
                }
                // Runs on every path, so the dialog and the pull indicator are always finished.
                dismissProgress();
                recyclerView.setPullLoadMoreCompleted();
            }
        }.execute();
    }

    private void registerBoradcastReceiver(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("Delete_mineSort");
        getActivity().registerReceiver(mBroadcastReceiver,intentFilter);
    }
    /**
     * Reloads the whole list with delete flags on after a delete broadcast; no page state needs
     * resetting.
     */
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("Delete_mineSort")){
                doSearch(true);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end calls are paired by class name.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
