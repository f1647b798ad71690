/*
 * Shows a list of suggested people to follow, built from two JSON arrays read through
 * sharedPreferencesUtil: a weibo array and a phone-contacts array. Each time the screen resumes,
 * loadFollowSuggestions empties the shared data list, parses both arrays with Gson, appends weibo
 * entries before phone entries and notifies the adapter. The list header offers two entries.
 * Contacts opens FindLinkFriendActivity, which saves its phone array through savetelhoneFocuse
 * when it closes. Weibo opens WeiboLinkActivity when a token is stored; otherwise it first runs
 * OAuthActivity for a result, and onActivityResult opens WeiboLinkActivity once a token exists.
 */
package cn.calsatec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.calsatec.MyActivity;
import cn.calsatec.R;
import cn.calsatec.adapter.FindFriendAdapter;
import cn.calsatec.bean.FocuseOnPo;
import cn.calsatec.ui.sina.OAuthActivity;
import cn.calsatec.view.refreshlistview.XListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现好友页面
 *
 */
public class FindFriendActivity extends MyActivity implements XListView.IXListViewListener {
    Context mContext = null;
    /**
     * Request code that marks the OAuth result in onActivityResult.
     */
    private int WEIBOFOCUSE = 88;//新浪微博关注
    private XListView listView;
    private FindFriendAdapter myAdapter = null;
    private List<FocuseOnPo> data = new ArrayList<FocuseOnPo>();
    private View headView;
    private LinearLayout sinaLayout, linkBookLayout;
    private RelativeLayout backlayout;

    /**
     * Raw JSON arrays read from preferences; both are reloaded in loadFollowSuggestions.
     */
    private String weiboFirstFocuse = "", telphoneFocuse = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_friend);
        listView = (XListView) findViewById(R.id.refreshable_view);
        mContext = this;
        // The header holding the weibo and contacts entries is inflated without a parent and added
        // before setAdapter, so it sits above every suggestion row.
        headView = lf.inflate(R.layout.findfriends_head, null);
        sinaLayout = (LinearLayout) headView.findViewById(R.id.sinaLayout);
        linkBookLayout = (LinearLayout) headView.findViewById(R.id.tongxuluLayout);
        listView.addHeaderView(headView);
        // Both pull gestures are off, so the empty onRefresh and onLoadMore are not reached by the
        // user pulling the list.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // loadFollowSuggestions refills this same list in place and then notifies, so the field is never
        // reassigned.
        myAdapter = new FindFriendAdapter(this, data);
        listView.setAdapter(myAdapter);

        linkBookLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindFriendActivity.this, FindLinkFriendActivity.class);
                startActivity(intent);
            }
        });
        backlayout = (RelativeLayout) findViewById(R.id.backlayout);
        backlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        sinaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network only a toast is shown, and neither OAuth nor the weibo screen
                // starts.
                if (netTool.networkAvaliable(FindFriendActivity.this)) {
                    String token = sharedPreferencesUtil.getToken();
                    // A null or empty token means weibo is not authorized yet, so OAuth runs for a
                    // result instead of opening the weibo screen directly.
                    if (token == null || token.length() == 0) {
                        Intent intent = new Intent(FindFriendActivity.this, OAuthActivity.class);
                        intent.putExtra("login", false);
                        intent.putExtra("loginType", "sinaweibo");
                        startActivityForResult(intent, WEIBOFOCUSE);
                    } else {
                        Intent intent = new Intent(FindFriendActivity.this, WeiboLinkActivity.class);
                        startActivity(intent);
                    }
                } else {
                    showToast("网络异常，请重新再试");
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
        // Reloading here rather than in onCreate shows arrays saved by screens opened from this
        // one as soon as the user comes back.
        loadFollowSuggestions();
    }

    /**
     * 获取数据
     */
    private void loadFollowSuggestions() {
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        data.clear();
        Gson gson = new Gson();
        weiboFirstFocuse = sharedPreferencesUtil.getweiboFirstFocuse();
        telphoneFocuse = sharedPreferencesUtil.gettelhoneFocuse();
        // A null or empty string is skipped, and a parse that yields null or no items adds
        // nothing.
        if (weiboFirstFocuse != null && weiboFirstFocuse.length() > 0) {
            List<FocuseOnPo> temp = gson.fromJson(weiboFirstFocuse, new TypeToken<List<FocuseOnPo>>() {
            }.getType());

            if (temp != null && temp.size() > 0) {
                data.addAll(temp);
            }
        }
        if (telphoneFocuse != null && telphoneFocuse.length() > 0) {
            List<FocuseOnPo> temp = gson.fromJson(telphoneFocuse, new TypeToken<List<FocuseOnPo>>() {
            }.getType());

            if (temp != null && temp.size() > 0) {
                data.addAll(temp);
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only whether a token is now stored decides whether the weibo
        // screen opens.
        if (requestCode == WEIBOFOCUSE) {
            String token = sharedPreferencesUtil.getToken();//查询是否有token信息
            if (token != null && token.length() > 0) {
                Intent intent = new Intent(FindFriendActivity.this, WeiboLinkActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Ends both list indicators and stamps the refresh time under the key "index".
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("index", this);
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page and session that onResume started.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }


}
