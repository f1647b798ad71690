/*
 * Lets the user pick interests from a three-column grid and submits the picks by POST. The full
 * tag list comes from JSON cached by SharedPreferencesUtil and is fetched through Api when the
 * cache lacks a 200 state. The user's earlier picks are then fetched by GET and replayed through
 * onClick, so they appear selected and set oldInterests. Each toggle compares the adapter's count
 * with the server's minimum, recolours the bottom bar and, once the minimum is met, rebuilds the
 * comma-joined interests string. Tapping the bar submits, which returns result 512, unless nothing
 * changed on a repeat visit. The back key and back button check the stored picks, and below five
 * the back key needs a second press within three seconds, returning result 511.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.adapter.SelectInterestAdapter;
import cn.calsatec.bean.InterestsBean;
import cn.calsatec.bean.InterestsCommonPro;
import cn.calsatec.bean.InterestsPro;
import cn.calsatec.bean.UserInterestsBean;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//选择兴趣
public class SelectInterestActivity extends EcookActivity implements SelectInterestAdapter.ClickListener{
    private RecyclerView recyclerView;
    private List<InterestsCommonPro> interestsCommonPros = new ArrayList<>();
    private SelectInterestAdapter adapter;
    private RelativeLayout rl_select_interest;
    private TextView tv_select_interest;
    /**
     * Mirrors adapter.getSelectedCount after each toggle and is compared with select_must.
     */
    private int selectedCount;
    /**
     * Minimum number of picks from the server's limitcount; it stays 0 when no list loads, so the
     * bar's check then passes.
     */
    private int select_must = 0;
    private int total_num = 0;
    private Context context;
    /**
     * Comma-joined selected names, rebuilt only while the count is at or above the minimum; after
     * dropping below, it keeps the older string, but the bar's count check blocks its use.
     */
    String interests = "";
    private ImageView backbtn;
    /**
     * True on a first-time launch, which hides the back button and forces a submit even when
     * nothing changed.
     */
    private boolean isFirstSelect;
    /**
     * Earlier picks joined in server order, used to skip an unchanged submit.
     */
    private String oldInterests = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_interest);
        context = this;
        isFirstSelect = getIntent().getBooleanExtra("isFirstSelect", false);
        recyclerView = $(R.id.rv_select_interest);
        rl_select_interest = $(R.id.rl_select_interest);
        tv_select_interest = $(R.id.tv_select_interest);
        adapter = new SelectInterestAdapter(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        rl_select_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCount >= select_must && interests != null) {
                    // An identical selection on a repeat visit closes without a request; the
                    // comparison is by exact string, so the same names in another order still
                    // submit.
                    if (interests.equals(oldInterests) && !isFirstSelect) {
                        finish();
                    } else {
                        submitInterests(interests);
                    }
                }
            }
        });

        backbtn = $(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the picks saved by getUserInterests; fewer than five blocks leaving, while
                // a missing bean or list lets the screen close.
                UserInterestsBean userInterestsBean = JsonToObject.jsonToUserInterestsBean(sharedPreferencesUtil.getUserInterests(getApplicationContext()));
                if (userInterestsBean != null && userInterestsBean.getList() != null && userInterestsBean.getList().size() < 5) {
                    ToastUtil.show("请至少选择五个你喜欢的爱好哟!");
                } else {
                    finish();
                }
            }
        });
        if (isFirstSelect) {
            backbtn.setVisibility(View.GONE);
        }

        // Assigned after the click listeners are set; they only read it on a later click.
        sharedPreferencesUtil = new SharedPreferencesUtil();
        String interestsStr = sharedPreferencesUtil.getAllInterests(context);
        InterestsBean bean = JsonToObject.jsonToInterestsBean(interestsStr);
        // The cache is read again right after the fetch call, so the grid fills here only if that
        // call has already stored a 200 list.
        if (bean == null || !"200".equals(bean.getState())) {
            // Without a cached list, it is fetched and the fetched list is read.
            Api api = new Api();
            api.getAllInterests();
            bean = JsonToObject.jsonToInterestsBean(sharedPreferencesUtil.getAllInterests(context));
        }
        if (bean != null && "200".equals(bean.getState())) {
            InterestsPro pro = bean.getData();
            if (pro != null && pro.getList() != null && pro.getList().size() > 0) {
                interestsCommonPros.clear();
                interestsCommonPros.addAll(pro.getList());
                total_num = interestsCommonPros.size();
                // limitcount arrives as text and is parsed into the minimum pick count.
                select_must = Integer.valueOf(pro.getLimitcount());
                adapter.setInterestsData(interestsCommonPros);
                adapter.notifyDataSetChanged();
            }
        }
        recyclerView.setAdapter(adapter);
        // Runs after the grid data is loaded, because replayed picks are matched by name against
        // interestsCommonPros.
        getUserInterests();
    }

    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * Posts the names as "interest"; progress shows from onStart to onFinish, state 200 closes
     * with result 512, other states toast the code, and unparsable replies are only printed.
     */
    private void submitInterests(final String interests) {
        RequestParams params = new RequestParams();
        params.put("interest", interests);
        AsyncHttpResponseHandler requestResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws when "state" is missing, which lands in the catch and
                    // leaves the screen open.
                    String state = jsonObject.getString("state");
                    if (state != null && state.equals("200")) {
                        setResult(512, new Intent());
                        finish();
                    } else {
                        ToastUtil.show("网络异常(" + state + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }
        };
        HttpRequestUtils.post(Constant.SUBMIT_USER_INTERESTS, params, requestResponseHandler);
    }

    /**
     * Fetches the user's saved picks; on state 200 with a non-empty list it stores the raw reply,
     * rebuilds oldInterests and preselects each name found in the grid.
     */
    private void getUserInterests() {
        AsyncHttpResponseHandler requestResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                UserInterestsBean bean = JsonToObject.jsonToUserInterestsBean(content);
                if (bean != null && "200".equals(bean.getState())) {
                    if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                        sharedPreferencesUtil.saveUserInterests(content);
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < bean.getList().size(); i++) {
                            if (i == 0) {
                                // Joins without a leading comma, so names ["A","B"] give "A,B".
                                builder.append(bean.getList().get(i));
                            } else {
                                builder.append(",");
                                builder.append(bean.getList().get(i));
                            }
                            for (int j = 0; j < interestsCommonPros.size(); j++) {
                                if (interestsCommonPros.get(j).getName().equals(bean.getList().get(i))) {
                                    // Selects through the same path as a tap, so the count, bar
                                    // colour and interests string update as well; only the first
                                    // grid entry with that name is used.
                                    onClick(j);
                                    break;
                                }
                            }
                        }
                        oldInterests = builder.toString();
                    }
                } else {
                    // A null bean shows empty brackets instead of a state code.
                    ToastUtil.show("网络异常(" + (bean != null ? bean.getState() : "") + ")");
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
        HttpRequestUtils.get(Constant.GET_USER_INTERESTS, requestResponseHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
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
    public <T extends View> T $(int id) {
        return super.$(id);
    }

    /**
     * Toggles one cell and redraws the bar; with a minimum of 5, three picks out of 20 show gray
     * with "( 3/20 )", and five or more turn it orange and rebuild interests.
     */
    @Override
    public void onClick(int position) {
        adapter.toggleSelected(position);
        selectedCount = adapter.getSelectedCount();
        if (selectedCount < select_must) {
            // The text always says five, while the check uses the server's minimum.
            tv_select_interest.setText("至少选择五个你喜欢的爱好哟 !  ( " + String.valueOf(selectedCount) + "/" + total_num + " )");
            rl_select_interest.setBackgroundColor(getResources().getColor(R.color.unselect_gray));
        } else {
            tv_select_interest.setText("OK ! 进入你独有的网上厨房 !  ( " + String.valueOf(selectedCount) + "/" + total_num + " )");
            rl_select_interest.setBackgroundColor(getResources().getColor(R.color.select_orange));
            getSelectedInterests();
        }
    }

    /**
     * Joins the selected names in the order getSelectedIndices returns, so indices [0,2] with
     * names "a","c" give "a,c".
     */
    private void getSelectedInterests() {
        // The field is set to null until the new string is built.
        interests = null;
        StringBuffer buffer = new StringBuffer();
        ArrayList<Integer> positions = adapter.getSelectedIndices();
        for (int i = 0; i < positions.size(); i++) {
            int index = positions.get(i);
            String str = interestsCommonPros.get(index).getName();
            if (i == 0) {
                buffer.append(str);
            } else {
                buffer.append(",");
                buffer.append(str);
            }
        }
        interests = buffer.toString();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {	//监控/拦截/屏蔽返回键
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Fewer than five stored picks requires a second press to leave; otherwise, or
                // when nothing is stored, the screen closes at once.
                UserInterestsBean userInterestsBean = JsonToObject.jsonToUserInterestsBean(sharedPreferencesUtil.getUserInterests(getApplicationContext()));
                if (userInterestsBean != null && userInterestsBean.getList() != null && userInterestsBean.getList().size() < 5) {
                    exitBy2Click();
                } else {
                    finish();
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Raised by the first back press and cleared by a Timer after 3000 ms, which sets the window
     * for the second press.
     */
    private Boolean isExit = false;		//检测是否退出的标志位
    private Toast mToast = null;
    private DisplayTool displayTool;
    /**
     * The first press shows a centred custom toast; a second press while isExit is still set
     * returns result 511 and closes.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; //准备退出
            mToast = new Toast(getApplicationContext());
            displayTool = new DisplayTool();
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            TextView tv = new TextView(this);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);// 设置字体大小
            tv.setTextColor(getResources().getColor(R.color.title));// 设置字体颜色
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_textview));
            tv.setText("再按一次退出网上厨房");
            tv.setGravity(Gravity.CENTER);
            // Padding of 15 dp horizontal and 10 dp vertical is converted to pixels through
            // DisplayTool.
            tv.setPadding(displayTool.dip2px(15), displayTool.dip2px(10), displayTool.dip2px(15), displayTool.dip2px(10));
            mToast.setView(tv);
            mToast.show();
            // The reset runs on the Timer's own thread, not the UI thread, and touches only the
            // flag.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; //取消退出
                }
            }, 3000); // 3秒后取消退出标志
        } else { // 退出
            setResult(511 , new Intent());
            finish();
        }
    }
}
