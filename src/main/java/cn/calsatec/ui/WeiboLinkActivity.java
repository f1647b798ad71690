/*
 * Shows the signed-in user's Sina Weibo friends, marks which of them are also users of this app,
 * and stores a chosen subset when the screen closes. onCreate either fetches the friend list with
 * the saved token or first sends the user to OAuthActivity, whose result triggers the same fetch.
 * loadWeiboFriends caches the reply JSON in SharedPreferences, fills weiboFocusePoList and hands a
 * comma-joined id string to judgeFocus. judgeFocus asks the app's server about those ids on a
 * background thread and reorders the list the adapter shows. The back image, the back text and the
 * hardware back key each save the matched friends as JSON and finish.
 */
package cn.calsatec.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.adapter.WeiBoLinkAdapter;
import cn.calsatec.bean.FocuseOnBean;
import cn.calsatec.bean.FocuseOnPo;
import cn.calsatec.bean.Token;
import cn.calsatec.bean.WeiboFocuseBean;
import cn.calsatec.bean.WeiboFocusePo;
import cn.calsatec.http.Api;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.sina.OAuthActivity;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.view.refreshlistview.XListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class WeiboLinkActivity extends EcookActivity {
    private TextView back;
    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
    private XListView listView;
    /**
     * Raw friend-list JSON; it starts as the cached copy from preferences and is replaced by a
     * fresh reply when that reply differs and gets cached.
     */
    private String weiboString = "";
    /**
     * Shared with the adapter, so it is changed in place with clear and addAll rather than
     * reassigned; judgeFocus edits both its entries and its order.
     */
    private List<WeiboFocusePo> weiboFocusePoList = new ArrayList<>();
    private ImageView backbut;
    private WeiBoLinkAdapter adapter;
    private WeiboFocuseBean weiboFocuseBean;
    /**
     * Friends matched on the server with followed "0"; onPostExecute moves these to the top of the
     * list.
     */
    private ArrayList<WeiboFocusePo> focuseList = new ArrayList<>();
    /**
     * Holds the unmatched remainder while onPostExecute rebuilds the list.
     */
    private ArrayList<WeiboFocusePo> tempList = new ArrayList<>();
    /**
     * Server answer from judgeFocus, one FocuseOnPo per Weibo id the app's server returned.
     */
    private List<FocuseOnPo> weibolist = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private int JUMP_OAUTHACTIVITY = 108;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_sina_friend);
        listView = this.findViewById(R.id.refreshable_view);
        // Pull-to-refresh and load-more are both off, so the list only changes through
        // loadWeiboFriends.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        backbut = this.findViewById(R.id.backbut);
        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects friends with flag "1" (matched on the server) and followed "0"; the
                // null checks come first so equals is never called on null. An empty selection
                // still saves the JSON "[]".
                List<FocuseOnPo> list = new ArrayList<>();
                for (int i = 0; i < weiboFocusePoList.size(); i++) {
                    WeiboFocusePo focuse = weiboFocusePoList.get(i);
                    if (focuse.getFollowed() != null && focuse.getFlag() != null
                            && focuse.getFollowed().equals("0") && focuse.getFlag().equals("1")) {
                        FocuseOnPo focuseOnPo = new FocuseOnPo();
                        focuseOnPo.setName(focuse.getName());
                        focuseOnPo.setNickname(focuse.getScreen_name());
                        focuseOnPo.setType("weibo");
                        focuseOnPo.setFollowed(focuse.getFollowed());
                        focuseOnPo.setUserid(focuse.getUid());
                        focuseOnPo.setWeibo_userid(focuse.getId());
                        list.add(focuseOnPo);
                    }
                }
                Gson g = new Gson();
                String focusString = g.toJson(list);
                // Saved before finish(); the back text and the hardware back key do exactly the
                // same.
                sharedPreferencesUtil.saveweiboFirstFocuse(focusString);
                finish();
            }
        });
        adapter = new WeiBoLinkAdapter(this, weiboFocusePoList);
        listView.setAdapter(adapter);

        back = this.findViewById(R.id.back);
        // Same save-and-close as the back image above.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FocuseOnPo> list = new ArrayList<>();
                for (int i = 0; i < weiboFocusePoList.size(); i++) {
                    WeiboFocusePo focuse = weiboFocusePoList.get(i);
                    if (focuse.getFollowed() != null && focuse.getFlag() != null
                            && focuse.getFollowed().equals("0") && focuse.getFlag().equals("1")) {
                        FocuseOnPo focuseOnPo = new FocuseOnPo();
                        focuseOnPo.setName(focuse.getName());
                        focuseOnPo.setNickname(focuse.getScreen_name());
                        focuseOnPo.setType("weibo");
                        focuseOnPo.setFollowed(focuse.getFollowed());
                        focuseOnPo.setUserid(focuse.getUid());
                        focuseOnPo.setWeibo_userid(focuse.getId());
                        list.add(focuseOnPo);
                    }
                }
                Gson g = new Gson();
                String focusString = g.toJson(list);
                sharedPreferencesUtil.saveweiboFirstFocuse(focusString);
                finish();
            }
        });
        // The token is read before the check but only used on the fetch branch.
        Token token = sharedPreferencesUtil.getSinaToken(this);
        weiboString = sharedPreferencesUtil.getweiboFocuse();
        // Fetches only when a Sina token is stored and the cached JSON is null or non-empty; with
        // no token, or an empty cached string, the user goes through OAuthActivity first.
        if (sharedPreferencesUtil.isHaveSinaToken(WeiboLinkActivity.this) && (weiboString == null || weiboString.length() != 0)) {
            loadWeiboFriends(token.getToken(), token.getUid());
        } else {
            Intent intent = new Intent(WeiboLinkActivity.this, OAuthActivity.class);
            intent.putExtra("isBonding", true);
            intent.putExtra("loginType", "sinaweibo");
            startActivityForResult(intent, JUMP_OAUTHACTIVITY);
        }


    }

    /**
     * Runs the same save-and-close as the two back views when the back key is pressed. Returns
     * false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<FocuseOnPo> list = new ArrayList<>();
            for (int i = 0; i < weiboFocusePoList.size(); i++) {
                WeiboFocusePo focuse = weiboFocusePoList.get(i);
                if (focuse.getFollowed() != null && focuse.getFlag() != null
                        && focuse.getFollowed().equals("0") && focuse.getFlag().equals("1")) {
                    FocuseOnPo focuseOnPo = new FocuseOnPo();
                    focuseOnPo.setName(focuse.getName());
                    focuseOnPo.setNickname(focuse.getScreen_name());
                    focuseOnPo.setType("weibo");
                    focuseOnPo.setFollowed(focuse.getFollowed());
                    focuseOnPo.setUserid(focuse.getUid());
                    focuseOnPo.setWeibo_userid(focuse.getId());
                    list.add(focuseOnPo);
                }
            }
            Gson g = new Gson();
            String focusString = g.toJson(list);
            sharedPreferencesUtil.saveweiboFirstFocuse(focusString);
            finish();
        }
        return false;
    }

    /**
     * Requests the user's followed accounts from the Weibo friendships API using the stored token
     * and uid. On a non-empty reply it updates the cache, rebuilds weiboFocusePoList from the
     * parsed users and passes their ids to judgeFocus. onFailure only calls the superclass, so the
     * list is left as it was.
     */
    private void loadWeiboFriends(String token, String uid) {
        RequestParams params = new RequestParams();
        params.put("access_token", token);
        params.put("uid", uid);
        params.put("source", "YOUR_WEIBO_APP_KEY");

        HttpRequestUtils.get("https://api.weibo.com/2/friendships/friends.json", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final String content) {
                super.onSuccess(content);

                if (content != null && content.length() > 0) {
                    // Re-reads the cache so the comparison is against the last stored reply.
                    weiboString = sharedPreferencesUtil.getweiboFocuse();
                    if (!weiboString.equals(content)) {
                        // responses that echo the request path are errors and are not cached
                        if (!content.contains("/2/friendships/friends.json")) {
                            sharedPreferencesUtil.saveweiboFocuse(content);
                            weiboString = content;
                        }


                    }
                    // Parses whichever JSON is current: the new reply, or the cached one when the
                    // reply was identical or was not stored.
                    if (weiboString != null && weiboString.length() > 0) {
                        weiboFocuseBean = JsonToObject.jsonToWeiboFocuseBean(weiboString);
                        if (weiboFocuseBean != null) {
                            // A missing or empty users list leaves the visible list untouched and
                            // skips the server check.
                            if (weiboFocuseBean.getUsers() != null && weiboFocuseBean.getUsers().size() > 0) {
                                weiboFocusePoList.clear();
                                weiboFocusePoList.addAll(weiboFocuseBean.getUsers());
                                String wbString = "";
                                // Joins ids with a trailing comma that the substring then drops:
                                // ids 11 and 22 give "11,22," and then "11,22". The list is
                                // non-empty here, so length - 1 is never negative.
                                for (int i = 0; i < weiboFocusePoList.size(); i++) {
                                    wbString = wbString + weiboFocusePoList.get(i).getId() + ",";
                                }
                                wbString = wbString.substring(0, wbString.length() - 1);

                                judgeFocus(wbString);
                            }

                        }

                    }

                }

            }

            @Override
            public void onFailure(Throwable error,
                                  String content) {
                super.onFailure(error, content);
            }
        });
    }


    /**
     * Sends the comma-joined ids to the app's server off the UI thread and tags each friend: flag
     * "1" with the server's uid and nickname when matched, flag "0" otherwise. userEcook is "user"
     * only for a match whose followed is "0". onPostExecute then puts those matches first.
     */
    private void judgeFocus(final String weiboString) {
        new AsyncTask<String, String, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
                // Paired with dismissProgress in onPostExecute.
                showProgress(WeiboLinkActivity.this);
            }

            @Override
            protected String doInBackground(String... params) {
                FocuseOnBean bean = new Api().getWeiboFocuseOn(weiboString, WeiboLinkActivity.this);

                // weibolist and the list entries are written on the worker thread; the adapter is
                // only notified in onPostExecute on the UI thread.
                weibolist.clear();
                if (bean != null && bean.getWeibolist() != null) {
                    weibolist.addAll(bean.getWeibolist());
                    focuseList.clear();

                    for (int i = 0; i < weiboFocusePoList.size(); i++) {
                        WeiboFocusePo po2 = weiboFocusePoList.get(i);

                        // Each non-matching server entry sets flag "0" before the loop moves on,
                        // and a match overwrites it and breaks. With server entries A, B and a
                        // friend matching B: j=0 sets "0", j=1 sets "1" and stops. If weibolist is
                        // empty the friend's fields are left as they were.
                        for (int j = 0; j < weibolist.size(); j++) {
                            FocuseOnPo po = weibolist.get(j);
                            if (po.getWeibo_userid() != null && po.getWeibo_userid().equals(po2.getId())) {
                                if (po.getFollowed().equals("0")) {
                                    po2.setUserEcook("user");//是eook用户
                                } else {
                                    po2.setUserEcook("no");
                                }
                                po2.setFlag("1");
                                po2.setFollowed(po.getFollowed());
                                po2.setUid(po.getUserid());
                                po2.setName(po.getNickname());
                                // Only matches with followed "0" go to focuseList, which
                                // onPostExecute lifts to the top.
                                if (po.getFollowed().equals("0")) {
                                    focuseList.add(po2);
                                }
                                break;
                            } else {
                                po2.setFlag("0");
                                po2.setUserEcook("no");

                            }

                        }


                    }

                } else {
                    // No usable server answer, so every friend is marked unmatched.
                    for (int i = 0; i < weiboFocusePoList.size(); i++) {
                        WeiboFocusePo po2 = weiboFocusePoList.get(i);

                        po2.setFlag("0");
                        po2.setUserEcook("no");
                    }
                }
                return null;
            }

            protected void onPostExecute(final String result) {
                super.onPostExecute(result);
                dismissProgress();

                // Removes the matches, appends what remains to tempList, then refills the shared
                // list with focuseList followed by tempList; on a first run [A,B,C] with B matched
                // becomes [B,A,C].
                if (weiboFocusePoList != null) {
                    weiboFocusePoList.removeAll(focuseList);
                    tempList.addAll(weiboFocusePoList);
                    weiboFocusePoList.clear();
                    weiboFocusePoList.addAll(focuseList);
                    weiboFocusePoList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                }


            }


        }.execute();
    }

    /**
     * Reloads after OAuthActivity returns, whatever the result code, using the token now in
     * preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == JUMP_OAUTHACTIVITY) {
            Token token = sharedPreferencesUtil.getSinaToken(this);
            loadWeiboFriends(token.getToken(), token.getUid());
        }
    }
}
