/*
 * Lists the device's contacts, asks the server which numbers belong to known users, and orders the
 * rows: rows the server reports with followed "0" first, then the rest sorted by pinyin initial.
 * onCreate fills telLinkPoArrayList and number from the contact providers, then judgeFocus sends
 * all numbers as one comma-joined string in an AsyncTask and, back on the UI thread, marks each
 * row, reorders the list and fills jumpMap and positionMap for the letter bar. The search button
 * filters rows by name in place, and emptying the search box reloads and re-marks everything.
 * Leaving through the back layout or back key saves the rows with flag "1" and followed "0" as a
 * JSON array of mobile FocuseOnPo.
 */
package cn.calsatec.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.MyActivity;
import cn.calsatec.R;
import cn.calsatec.adapter.MyListAdapter;
import cn.calsatec.bean.FocuseOnBean;
import cn.calsatec.bean.FocuseOnPo;
import cn.calsatec.bean.TelLinkPo;
import cn.calsatec.http.Api;
import cn.calsatec.view.refreshlistview.XListView;
import cn.calsatec.widget.CharacterParser;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电话联系人
 *
 */
public class FindLinkFriendActivity extends MyActivity implements XListView.IXListViewListener {
    Context mContext = null;
    private XListView listView;
    private List<FocuseOnPo> data = new ArrayList<FocuseOnPo>();
    /**
     * The list the adapter shows; it is only cleared and refilled, never reassigned, so the
     * adapter keeps seeing it.
     */
    private ArrayList<TelLinkPo> telLinkPoArrayList = new ArrayList<TelLinkPo>();
    /**
     * Matched rows whose followed value is "0"; they are moved to the top of the list.
     */
    private ArrayList<TelLinkPo> focuseList = new ArrayList<TelLinkPo>();//已关注
    /**
     * Scratch buffer holding the top rows followed by the sorted rest while the list is rebuilt.
     */
    private ArrayList<TelLinkPo> allList = new ArrayList<TelLinkPo>();
    /**
     * Rows whose name matched the last search.
     */
    private ArrayList<TelLinkPo> tempName = new ArrayList<TelLinkPo>();
    /**
     * Every non-empty number read, in read order; joined with commas for the server query and
     * cleared together with the list on reload.
     */
    private ArrayList<String> number = new ArrayList<String>();
    private MyListAdapter myAdapter = null;
    private RelativeLayout backLayout;

    private LinearLayout upLetterLayout;
    /**
     * The 27 labels of the letter bar; "#" collects names without a Latin initial.
     */
    private String[] upLetter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Tapped letter to the first row with that letter in the final list, counting the followed
     * rows put in front: 2 followed rows and then A,A,B give A→"2", B→"4".
     */
    private Map<String, String> jumpMap = new HashMap<String, String>();
    /**
     * Shared with MyListAdapter; maps an initial to the row where a run of that initial starts,
     * skipping rows marked "user": 2 such rows, then #, A, A, B give "#"→"2", A→"3", B→"5". A
     * letter that appears again later keeps its last run start.
     */
    private Map<String, String> positionMap = new HashMap<String, String>();
    private EditText editText;
    private Button searchButton;
    /**
     * Column order must match the index constants below: display name at 0, number at 1.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

    private static final int PHONES_DISPLAY_NAME_INDEX = 0;// 联系人显示名称
    private static final int PHONES_NUMBER_INDEX = 1;// 电话号码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_link_friend);
        listView = (XListView) findViewById(R.id.refreshable_view);
        mContext = this;
        // The adapter gets the list and positionMap by reference, so later in-place changes show
        // after notifyDataSetChanged.
        myAdapter = new MyListAdapter(this, telLinkPoArrayList, positionMap);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        listView.setAdapter(myAdapter);
        backLayout = (RelativeLayout) findViewById(R.id.backlayout);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collects the rows the server matched (flag "1") with followed "0"; onKeyDown
                // builds the same list, so the two blocks must change together.
                List<FocuseOnPo> weiboList = new ArrayList<FocuseOnPo>();
                for (int i = 0; i < telLinkPoArrayList.size(); i++) {
                    TelLinkPo po = telLinkPoArrayList.get(i);
                    if (po.getFollowed() != null && po.getFlag() != null) {
                        if (po.getFollowed().equals("0") && po.getFlag().equals("1")) {
                            FocuseOnPo weiboPo = new FocuseOnPo();
                            weiboPo.setName(po.getName());
                            weiboPo.setNickname(po.getEcookName());
                            weiboPo.setUserid(po.getUid());
                            weiboPo.setMobile(po.getTelphone());
                            weiboPo.setType("mobile");
                            weiboList.add(weiboPo);
                        }
                    }
                }

                Gson gson = new Gson();
                // The array is saved even when empty, replacing any earlier phone suggestions.
                String db = gson.toJson(weiboList);
                sharedPreferencesUtil.savetelhoneFocuse(db);
                finish();
            }
        });
        // Phone contacts are read first; getSIMContacts adds rows only when the list is still
        // empty, so SIM contacts appear only if the phone provider yielded none. judgeFocus then
        // needs the numbers collected here.
        getPhoneContacts();
        getSIMContacts();
        judgeFocus();

        searchButton = (Button) findViewById(R.id.searchButton);
        editText = (EditText) findViewById(R.id.searchEdit);
        searchButton.setOnClickListener(searchListener);
        editText.addTextChangedListener(watcher);
        initUpLetter();
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the same list as the back layout and finishes; the method returns false for
        // every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                List<FocuseOnPo> weiboList = new ArrayList<FocuseOnPo>();
                for (int i = 0; i < telLinkPoArrayList.size(); i++) {
                    TelLinkPo po = telLinkPoArrayList.get(i);
                    if (po.getFollowed() != null && po.getFlag() != null) {
                        if (po.getFollowed().equals("0") && po.getFlag().equals("1")) {
                            FocuseOnPo weiboPo = new FocuseOnPo();
                            weiboPo.setName(po.getName());
                            weiboPo.setNickname(po.getEcookName());
                            weiboPo.setUserid(po.getUid());
                            weiboPo.setMobile(po.getTelphone());
                            weiboPo.setType("mobile");
                            weiboList.add(weiboPo);
                        }
                    }
                }

                Gson gson = new Gson();
                String db = gson.toJson(weiboList);
                sharedPreferencesUtil.savetelhoneFocuse(db);
                finish();
                break;
        }
        return false;
    }

    /**
     * Builds the letter bar once; jumpMap is cleared here, but onPostExecute runs after onCreate
     * returns and fills it again.
     */
    private void initUpLetter() {
        upLetterLayout = (LinearLayout) findViewById(R.id.upLetter);
        upLetterLayout.removeAllViews();
        jumpMap.clear();
        for (int i = 0; i < upLetter.length; i++) {
            final TextView letter = new TextView(this);
            letter.setText(upLetter[i]);
            letter.setTextColor(getResources().getColor(R.color.fff7600));
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the letters are 11sp.
            letter.setTextSize(2, 11);
            upLetterLayout.addView(letter);
            letter.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A letter found in jumpMap jumps straight to its row; otherwise the
                            // rows are scanned from the top for a fallback.
                            String tappedLetter = letter.getText().toString();
                            String index = jumpMap.get(tappedLetter);
                            if (index == null) {
                                for (int t = 0; t < telLinkPoArrayList.size(); t++) {
                                    TelLinkPo telLinkPo = telLinkPoArrayList.get(t);
                                    char instance = telLinkPo.getFirstA().toUpperCase().charAt(0);
                                    // Picks the first row whose initial sorts below the tapped
                                    // letter: rows B, C and a tap on Z select row 0, while a tap
                                    // on A selects nothing. Since "#" sorts below every letter,
                                    // the "#" branch is reached only when "#" itself is tapped on
                                    // a "#" row.
                                    if (instance < tappedLetter.charAt(0)) {
                                        listView.setSelection(t);
                                        break;
                                    } else {
                                        if (telLinkPo.getFirstA().equals("#")) {
                                            String position = positionMap.get("#");
                                            if (position != null && position.length() > 0) {
                                                try {
                                                    int jump = Integer.parseInt(position);
                                                    listView.setSelection(jump);
                                                } catch (Exception e) {
                                                    // A stored position that fails to parse falls back
                                                    // to the last row.
                                                    if (telLinkPoArrayList.size() > 0) {
                                                        listView.setSelection(telLinkPoArrayList.size() - 1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                try {
                                    int jump = Integer.parseInt(index);
                                    // The list's header view comes before the first row.
                                    listView.setSelection(jump + listView.getHeaderViewsCount());
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
            );
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Only an emptied box acts: list and numbers are cleared because both loaders fill only an
        // empty list, then rows are re-read and judgeFocus marks and sorts them again.
        @Override
        public void afterTextChanged(Editable s) {
            String name = editText.getText().toString();
            if (name == null || name.length() == 0) {
                telLinkPoArrayList.clear();
                number.clear();
                getPhoneContacts();
                getSIMContacts();
                myAdapter.notifyDataSetChanged();
                judgeFocus();
            }
        }
    };

    /**
     * 搜索
     */
    private View.OnClickListener searchListener = new View.OnClickListener() {

        // Matching is a case-sensitive substring test on the name, and it filters the rows
        // currently shown, so each search narrows the last result until the box is emptied.
        @Override
        public void onClick(View v) {
            String name = editText.getText().toString();
            tempName.clear();
            if (name != null && name.length() > 0) {
                if (telLinkPoArrayList.size() > 0) {
                    for (int i = 0; i < telLinkPoArrayList.size(); i++) {
                        TelLinkPo telLinkPo = telLinkPoArrayList.get(i);
                        String temp = telLinkPo.getName();
                        if (temp.contains(name)) {
                            tempName.add(telLinkPo);
                        }
                    }
                    telLinkPoArrayList.clear();
                    telLinkPoArrayList.addAll(tempName);
                    myAdapter.notifyDataSetChanged();
                } else {
                    // With no rows to search, only a toast is shown.
                    Toast.makeText(FindLinkFriendActivity.this, "联系人为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(FindLinkFriendActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 得到手机通讯录联系人信息
     **/
    private void getPhoneContacts() {
        // Queries every phone row with no filter or sort; a contact with several numbers yields
        // one row per number, and rows without a number are skipped.
        ContentResolver resolver = mContext.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            // Adding only to an empty list means a second call cannot duplicate rows.
            if (telLinkPoArrayList.size() == 0) {
                while (phoneCursor.moveToNext()) {

                    // 得到手机号码
                    String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    // 当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;

                    // 得到联系人名称
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    TelLinkPo telLinkPo = new TelLinkPo();
                    telLinkPo.setName(contactName);
                    telLinkPo.setTelphone(phoneNumber);
                    number.add(phoneNumber);
                    telLinkPoArrayList.add(telLinkPo);
                }
            }
            // The cursor is closed whether or not rows were added.
            phoneCursor.close();
        }
    }


    /**
     * 得到手机SIM卡联系人人信息
     **/
    private void getSIMContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
                null);

        if (phoneCursor != null) {
            if (telLinkPoArrayList.size() == 0) {
                while (phoneCursor.moveToNext()) {

                    // 得到手机号码
                    String phoneNumber = phoneCursor
                            .getString(PHONES_NUMBER_INDEX);
                    // 当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;
                    // 得到联系人名称
                    String contactName = phoneCursor
                            .getString(PHONES_DISPLAY_NAME_INDEX);
                    TelLinkPo telLinkPo = new TelLinkPo();
                    telLinkPo.setTelphone(phoneNumber);
                    telLinkPo.setName(contactName);
                    number.add(phoneNumber);
                    telLinkPoArrayList.add(telLinkPo);
                }
            }
            phoneCursor.close();
        }
    }


    /**
     * Joins all numbers for one request: "111" and "222" become "111,222," and the trailing comma
     * is cut to "111,222". With no numbers no request is made, so rows get no flag or initial.
     */
    private void judgeFocus() {
        if (number.size() > 0) {
            String telphone = "";
            for (int s = 0; s < number.size(); s++) {
                telphone += number.get(s) + ",";
            }
            if (telphone.length() > 0) {
                telphone = telphone.substring(0, telphone.length() - 1).trim();
            } else {
                return;
            }
            final String telphone2 = telphone;

            // The progress dialog shows before the request; the network call runs in
            // doInBackground, and only onPostExecute, on the UI thread, touches the list and maps.
            new AsyncTask<String, String, String>() {
                private final List<FocuseOnPo> fetched = new ArrayList<FocuseOnPo>();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgress(FindLinkFriendActivity.this);
                }

                @Override
                protected String doInBackground(String... params) {
                    Api api = new Api();
                    // Only the mobilelist of the response is kept; a null bean or empty list
                    // leaves fetched empty, and every row then gets flag "0".
                    FocuseOnBean bean = api.getFocuseOn(telphone2, FindLinkFriendActivity.this, "");
                    if (bean != null) {
                        if (bean.getMobilelist() != null && bean.getMobilelist().size() > 0) {
                            fetched.addAll(bean.getMobilelist());
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    data.clear();
                    data.addAll(fetched);
                    focuseList.clear();
                    allList.clear();
                    List<TelLinkPo> noFocuse = new ArrayList<TelLinkPo>();
                    // For each row, the fetched entries are scanned for the same mobile number.
                    // Non-matching entries set flag "0" and "no" on the way, and a match
                    // overwrites them with flag "1", the server's followed value, user id and
                    // nickname, then stops the scan.
                    for (int i = 0; i < telLinkPoArrayList.size(); i++) {
                        TelLinkPo po = telLinkPoArrayList.get(i);
                        if (data.size() > 0) {
                            for (int t = 0; t < data.size(); t++) {
                                FocuseOnPo bean = data.get(t);
                                if (bean.getMobile() != null && bean.getMobile().equals(po.getTelphone())) {
                                    // followed "0" marks the row "user" and also puts it in
                                    // focuseList.
                                    if (bean.getFollowed().equals("0")) {
                                        po.setUserEcook("user");
                                    } else {
                                        po.setUserEcook("no");
                                    }
                                    po.setFlag("1");
                                    po.setFollowed(bean.getFollowed());
                                    po.setUid(bean.getUserid());
                                    po.setEcookName(bean.getNickname());
                                    if (bean.getFollowed().equals("0")) {
                                        focuseList.add(po);//已关注人的List集合
                                    }
                                    break;
                                } else {
                                    po.setFlag("0");
                                    po.setUserEcook("no");
                                }
                            }
                        } else {
                            po.setFlag("0");
                            po.setUserEcook("no");
                        }

                        // The letter the list is sorted and indexed by: the first letter of the
                        // name's pinyin, "#" when it is no letter.
                        String name = po.getName();
                        String selling = (name == null || name.length() == 0) ? null : CharacterParser.getInstance().getSelling(name.substring(0, 1));
                        String firstA = (selling == null || selling.length() == 0) ? "#" : selling.substring(0, 1).toUpperCase();
                        po.setFirstA(firstA.matches("[A-Z]") ? firstA : "#");
                    }

                    // Takes the top rows out so only the rest is sorted and indexed by letter.
                    telLinkPoArrayList.removeAll(focuseList);

                    noFocuse.removeAll(focuseList);
                    telLinkPoArrayList.removeAll(noFocuse);
                    // The sort is stable and compares initials as strings, so "#" (code 35) sorts
                    // before "A" and same-letter rows keep contact order.
                    Collections.sort(telLinkPoArrayList, new SortByFirstA());
                    allList.addAll(focuseList);
                    allList.addAll(telLinkPoArrayList);

                    jumpMap.entrySet().iterator();
                    jumpMap.clear();
                    positionMap.clear();
                    // Records each initial's first row in the sorted rest, offset by the number of
                    // top rows that will precede it.
                    for (int t = 0; t < telLinkPoArrayList.size(); t++) {
                        TelLinkPo telLinkPo = telLinkPoArrayList.get(t);
                        for (int s = 0; s < upLetter.length; s++) {
                            if (telLinkPo.getFirstA() != null && telLinkPo.getFirstA().toUpperCase().equals(upLetter[s])) {
                                if (!jumpMap.containsKey(upLetter[s])) {
                                    jumpMap.put(upLetter[s], "" + (focuseList.size() + t));
                                }
                            }
                        }
                    }
                    // Refilled in place so the adapter sees the new order: top rows, then the
                    // sorted rest.
                    telLinkPoArrayList.clear();
                    telLinkPoArrayList.addAll(allList);
                    telLinkPoArrayList.addAll(noFocuse);
                    String firstA = "";
                    // positionMap gets the index wherever the initial changes, skipping "user"
                    // rows so runs start after them.
                    for (int t = 0; t < telLinkPoArrayList.size(); t++) {
                        TelLinkPo telLinkPo = telLinkPoArrayList.get(t);
                        if (telLinkPo.getUserEcook() != null && telLinkPo.getUserEcook().equals("user")) {

                        } else {
                            if (telLinkPo.getFirstA() != null && !telLinkPo.getFirstA().equals(firstA)) {
                                positionMap.put(telLinkPo.getFirstA(), t + "");
                                firstA = telLinkPo.getFirstA();
                            }
                        }
                    }
                    // The list is redrawn before the progress dialog is closed.
                    myAdapter.notifyDataSetChanged();
                    dismissProgress();
                }
            }.execute();

        }
    }

    /**
     * Orders rows by their initial; every row must already have firstA set, which onPostExecute
     * does before sorting.
     */
    class SortByFirstA implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            TelLinkPo p1 = (TelLinkPo) object1; // 强制转换
            TelLinkPo p2 = (TelLinkPo) object2;
            return p1.getFirstA().compareTo(p2.getFirstA());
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
    public void onResume() {
        super.onResume();
        // Starts the analytics session and page that onPause ends.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }


}
