/*
 * Shows a three-column grid of users from the unfollowed-user endpoint, all preselected, and lets
 * the user toggle them before submitting. On submit, the selected indices from the adapter are
 * mapped to ids through interestsCommonPros and joined with commas. The joined ids are sent
 * through a background AsyncTask that calls Api.addFollowUser; on success the activity finishes.
 * interestsCommonPros and the adapter are filled from the same fetched list, which keeps indices
 * and ids aligned. The back key is intercepted: the first press shows a custom toast and opens a
 * three-second window, and a second press inside it returns result 511 and finishes.
 */
package cn.calsatec.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.adapter.FollowIntelligentAdapter;
import cn.calsatec.bean.AtPersonBean;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FollowIntelligentActivity extends EcookActivity implements FollowIntelligentAdapter.ClickListener {
    private Context context;
    private TextView tv_select_interest;
    private RecyclerView recyclerView;
    private boolean isFirstSelect;
    private FollowIntelligentAdapter adapter;
    //创建一个后台返回的用户类
    private List<AtPersonBean.ContactListBean> interestsCommonPros = new ArrayList<>();
    // 已经选中的数量
    private int selectedCount;
    //  兴趣
    String interests = "";
    private String oldInterests = "";
    private SharedPreferencesUtil sharedPreferencesUtil;
    private RelativeLayout rl_select_interest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_intelligent);
        context = FollowIntelligentActivity.this;
        Intent intent = getIntent();
        isFirstSelect = intent.getBooleanExtra("isFirstSelect", false);
        recyclerView = (RecyclerView) $(R.id.rv_select_interest);
        rl_select_interest = $(R.id.rl_select_interest);
        tv_select_interest = $(R.id.tv_select_interest);
        adapter = new FollowIntelligentAdapter(context);
        // Three columns per row in the selection grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        rl_select_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitInterests();
            }
        });
        sharedPreferencesUtil = new SharedPreferencesUtil();
        recyclerView.setAdapter(adapter);
        getUserInterests();
    }

    private void submitInterests() {
        String selectedInterests = getSelectedInterests();
        UserEnjoyTask userEnjoyTask = new UserEnjoyTask(selectedInterests);
        userEnjoyTask.execute();
    }

    private void getUserInterests() {
        AsyncHttpResponseHandler interestsFollowHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Map map = JsonTool.parseJson2Map(response);
                if (map != null && map.size() > 0) {
                    String state = map.get("state").toString();
                    if (TextUtils.equals(state, "200")) {
                        // The "list" entry is turned back into a string and parsed again into user
                        // beans.
                        String list = map.get("list").toString();
                        List<AtPersonBean.ContactListBean> contactListBeans = JsonTool.jsonToUserBeanList(list);
                        // Only a non-empty list replaces the data, so an empty list leaves the
                        // grid as it was.
                        if (contactListBeans != null && contactListBeans.size() > 0) {
                            interestsCommonPros.clear();
                            interestsCommonPros.addAll(contactListBeans);
                            adapter.setInterestsData(contactListBeans);
                            // Every user starts selected, so submitting without any taps follows
                            // the whole list.
                            adapter.setAllSelected();
                        }
                    }
                } else {
                    // Reached only when the map is null or empty; in both cases the message lookup
                    // yields null, so the toast reads "网络异常(null)".
                    ToastUtil.show("网络异常(" + (map == null ? null : map.get("message")) + ")");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.get(Constant.GET_UNFOLLOWED_USER_LIST, interestsFollowHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName()); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public <T extends View> T $(int resourceId) {
        return super.$(resourceId);
    }

    @Override
    public void onClick(int position) {
        // Called by the adapter's ClickListener; the adapter keeps the selection state itself.
        adapter.toggleSelected(position);
    }


    /**
     * Builds the comma-separated id string; for example, selected indices [0, 2] with ids "7" and
     * "9" give "7,9", and no selection gives an empty string.
     */
    private String getSelectedInterests() {
        //获取已选中的鉴于一个stringBuffer内部
        StringBuffer selectedHobby = new StringBuffer();
        //获取选中项的索引
        ArrayList<Integer> positions = adapter.getSelectedIndices();
        //遍历
        for (int i = 0; i < positions.size(); i++) {
            // The index is valid here only because interestsCommonPros holds the same rows, in the
            // same order, as the adapter data.
            String id = interestsCommonPros.get(positions.get(i)).getId();
            //判断第一个元素不加逗号
            if (i == 0) {
                selectedHobby.append(id);
            } else {
                //以逗号分隔每个id,所以后续元素前先添加逗号
                selectedHobby.append(",");
                selectedHobby.append(id);
            }
        }
        return selectedHobby.toString();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, so the default back action
        // never runs, and only the down event counts as a press.
        boolean b = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if (b) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                exitBy2Click();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private Boolean isExit = false;
    private Toast mToast = null;
    private DisplayTool displayTool;

    /**
     * The first press sets isExit and shows the hint; a second press within three seconds finishes
     * the screen, and a press after that starts over.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; //准备退出
            mToast = new Toast(getApplicationContext());
            displayTool = new DisplayTool();
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            TextView tv = new TextView(this);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(getResources().getColor(R.color.title));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_textview));
            tv.setText("再按一次退出网上厨房");
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL); //设置Gravity很重要,否则内容可能不对齐
            tv.setPadding(displayTool.dip2px(15), displayTool.dip2px(10), displayTool.dip2px(15), displayTool.dip2px(10));
            mToast.setView(tv);
            mToast.show();
            // The reset runs on a Timer thread, not the UI thread, and each first press creates
            // its own Timer.
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false; //取消退出
                }
            }, 3000); // 如果3秒钟内没有按下返回键,则启动定时器取消掉刚才执行的任务
        } else {
            // Result code 511 with an empty Intent tells the caller that the user left without
            // submitting.
            setResult(511,new Intent());
            finish();
        }
    }

    /**
     * Runs the follow request off the UI thread and shows a progress indicator between
     * onPreExecute and onPostExecute.
     */
    private class UserEnjoyTask extends AsyncTask<Integer, Integer, cn.calsatec.bean.Result> {
        //单击position,即集合索引
        private int position;
        //选中兴趣id
        private String id;

        /**
         * 关注操作
         * @param id
         */
        public UserEnjoyTask(String id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            showProgress(context);
        }

        @Override
        protected cn.calsatec.bean.Result doInBackground(Integer... params) {
            cn.calsatec.bean.Result result = null;
            try {
                Api api = new Api();
                // The Activity cast holds because context was set to this activity in onCreate.
                result = api.addFollowUser(id, (Activity) context);
            } catch (Exception e) {
                e.printStackTrace();
                // A fresh Result takes the place of the exception, so the outcome is still decided
                // by its getState() in onPostExecute.
                result = new cn.calsatec.bean.Result();
            }
            return result;
        }

        @Override
        protected void onPostExecute(cn.calsatec.bean.Result result) {
            try {
                dismissProgress();
                // State 1 counts as success; in every other case the screen stays open so the user
                // can submit again.
                if (result != null && result.getState() == 1) {
                    ToastUtil.show("关注成功");
                    finish();
                } else {
                    ToastUtil.show("关注失败,请重试");
                }
            } catch (Exception e) {
            }
        }
    }
}
