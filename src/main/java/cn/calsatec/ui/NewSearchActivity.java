/*
 * Search screen with two result tabs, recipes and cooks, on a ViewPager, plus up to 10 recent
 * queries drawn as wrapped tags. Pressing search or tapping a tag stores the query in queryString,
 * updates the history, clears the recipe results and searches in a fragment. The cooks tab
 * searches lazily when it is first shown for a query, tracked by isFirstKitchen. History is kept
 * oldest-first in searchHistory and mirrored newest-first into autoPo, which is saved as JSON and
 * laid out by addTextView. The tag layout needs the width and paint set up in
 * onWindowFocusChanged, which onCreate calls before the first layout. Typing switches between the
 * history panel and the PromptAdapter dropdown.
 */
package cn.calsatec.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.adapter.PromptAdapter;
import cn.calsatec.fragment.KitchenFriendFragment;
import cn.calsatec.fragment.RecipeFragment;
import cn.calsatec.model.SearchAutoPo;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ShowToast;
import cn.calsatec.view.PagerSlidingTabStrip;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 搜索页面
 *
 */
public class NewSearchActivity extends FragmentActivity {
    /**
     * A separate recipe fragment is added to fr_container, and that container is hidden; the tab
     * searches use the instances in fragmentList.
     */
    private RecipeFragment mRecipeFragment;
    private RecipeFragment recipeFragment;
    private KitchenFriendFragment kitchenFriendFragment;
    /**
     * Pager pages in order: index 0 is the recipe fragment and index 1 is the cooks fragment;
     * titles follows the same order.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter myPagerAdapter;
    private ViewPager viewPager;
    private AutoCompleteTextView queryText;
    private Button searchButton;
    private ShowToast st;
    private MessageHandler messageHandler = null;

    private ImageView stopsearch;//清空输入

    private Button cancel;

    private ImageView backButtonList;

    private FrameLayout mContentlayout;

    private FrameLayout frameLayout;

    private final String[] titles = {"菜谱", "大厨"};

    private int index = 0;

    /**
     * Built over list, and attached to queryText only once the text is non-empty.
     */
    private PromptAdapter<String> promptadapter = null; //大厨输入时适配器

    /**
     * History newest-first; this is the form that is saved to preferences and drawn as tags.
     */
    private SearchAutoPo autoPo;//自动补齐组

    /**
     * Index 0 holds autoPo after intialAutoText and after the clear button; setHostry appends the
     * same object again, and only index 0 is read.
     */
    private List<SearchAutoPo> autoPos = new ArrayList<SearchAutoPo>();

    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();

    /**
     * Makes the measuring setup in onWindowFocusChanged run only once.
     */
    private boolean isFristTime = true;//是不是第一次启动

    /**
     * Last submitted query, or empty after the clear icon; tab switches search only when it is
     * non-empty.
     */
    private String queryString;

    private View line1;

    private View line3;

    private ViewGroup container;

    private LinearLayout layout;

    private LayoutInflater inflater; // 布局填充器

    private LinearLayout.LayoutParams params;

    private LinearLayout.LayoutParams tvParams;

    /**
     * Screen width minus the container's horizontal padding: the room one row of tags may use.
     */
    private int containerWidth; // 容器宽度

    /**
     * Left plus right compound padding of a tag view, added to each measured text width.
     */
    private int itemPadding; // 单个view左右padding的长度

   private Paint paint; // 画笔

    /**
     * Right margin between tags in a row, in pixels; it is also taken from the remaining row width
     * after each tag.
     */
    final int itemMargins = 35; // item之间间距

    /**
     * Top margin, in pixels, of every tag row after the first.
     */
    final int lineMargins = 15; // 行与行之间间距

    /**
     * Becomes true once the measuring setup has run; addTextView draws nothing before that.
     */
    private Boolean isFacus = false; // 是否已经获取容器宽度

    private DisplayTool displayTool = new DisplayTool();

    private Boolean isRecipe = false;

    /**
     * True while the cooks tab has not yet been searched for the current queryString.
     */
    private Boolean isFirstKitchen = true; // 大厨是不是第一次搜索了

    /**
     * Data of the suggestion adapter; when no history is stored, autoPo is given this same list
     * object.
     */
    private ArrayList<String> list = new ArrayList<String>();

    private ArrayList<String> searchHistory = new ArrayList<String>(); // 历史数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_new);

        initView();// 切换标题

        initFragment();

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(myPagerAdapter);

        // With only two pages, a limit of 1 keeps both fragments created while either is shown.
        viewPager.setOffscreenPageLimit(1);
        tabs.setViewPager(viewPager);

        st =new ShowToast(this);

        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSearchActivity.this.finish();
            }
        });

        messageHandler = new MessageHandler(st);

        backButtonList = (ImageView)findViewById(R.id.backButtonList);

        frameLayout = (FrameLayout)findViewById(R.id.frameLayout);

        mContentlayout = (FrameLayout) findViewById(R.id.fr_container);
        mRecipeFragment = new RecipeFragment();
        // The fragment is attached, but its container is hidden straight after.
        getSupportFragmentManager().beginTransaction().add(R.id.fr_container, mRecipeFragment).commitAllowingStateLoss();
        mContentlayout.setVisibility(View.GONE);

        backButtonList.setOnClickListener(backListener);

        queryText = (AutoCompleteTextView)findViewById(R.id.queryStringList);
        queryText.setSelection(queryText.getEditableText().length());//将光标移至文字末尾
        searchButton = (Button)findViewById(R.id.searchButtonList);

        stopsearch = (ImageView) findViewById(R.id.stopsearch);
        container = (ViewGroup) findViewById(R.id.container);

        stopsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the TextWatcher with empty text, which brings back
                // the history panel.
                viewPager.setVisibility(View.GONE);
                queryText.setText("");
                queryString = "";
            }

        });

        // The order below matters: the inflater must be set before onWindowFocusChanged(true)
        // inflates its measuring view, and that setup must run before intialAutoText draws the
        // tags.
        inflater = getLayoutInflater();// 布局填充器
        // 清空搜索记录按钮
        initCreatePopWindow();
        // 获得容器宽
        onWindowFocusChanged(true);
        // 自动补齐
        intialAutoText();
        // 初始化大厨适配器
        initKitchenlAutoText();

        queryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryText.setFocusable(true);
                queryText.setFocusableInTouchMode(true);
                queryText.requestFocus();
                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(queryText, 0);
            }
        });

        //点击匹配显示
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the history panel and the cancel button. Any other text hides
                // them and makes the adapter match the typed text. The dropdown is shown in both
                // cases.
                if (s.length() == 0) {
                    cancel.setVisibility(View.VISIBLE);
                    queryText.setFocusable(true);
                    queryText.setEnabled(true);
                    queryText.setFocusableInTouchMode(true);
                    queryText.requestFocus();
                    queryText.requestFocusFromTouch();
                    frameLayout.setVisibility(View.VISIBLE);
                } else {
                    frameLayout.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);
                    queryText.setAdapter(promptadapter);
                    promptadapter.setText(s.toString());
                }
                queryText.showDropDown();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        line1 = findViewById(R.id.line1);
        line3 = findViewById(R.id.line3);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int position) {

                // Tab 0 underlines line1 and puts the suggestion adapter in recipe mode; tab 1
                // underlines line3 and puts it in cook mode.
                if (position == 0) {
                    line1.setBackgroundColor(getResources().getColor(R.color.fffc000));
                    line3.setBackgroundColor(getResources().getColor(R.color.white_new));
                    if (promptadapter != null) {
                        promptadapter.setIsRecipe(true);
                    }
                } else if (position == 1) {
                    line3.setBackgroundColor(getResources().getColor(R.color.fffc000));
                    line1.setBackgroundColor(getResources().getColor(R.color.white_new));
                    if (promptadapter != null) {
                        promptadapter.setIsRecipe(false);
                    }
                }

                if (queryString != null && queryString.length() > 0) {

                    RecipeFragment mFragment = (RecipeFragment) fragmentList.get(0);

                    myPagerAdapter.getItem(position);

                    // Returning to the recipe tab reruns the recipe search only while the cooks
                    // tab has not been searched for this query.
                    if (position == 0 && isFirstKitchen) {
                        mFragment.setQueryString(queryString);
                        mFragment.doSearch(NewSearchActivity.this);

                    } else if (position == 1 && isFirstKitchen) {
                        // The cooks are searched once per query, when their tab is first shown.
                        isFirstKitchen = false;
                        kitchenFriendFragment.clearData();
                        kitchenFriendFragment.searchKeyWord(queryString, 0, true);
                    }

                }

            }

        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The results pager is shown even when the input turns out to be blank.
                viewPager.setVisibility(View.VISIBLE);

                // Input that is blank after trimming only shows a message and starts no search.
                if (queryText.getText().toString().trim().length() > 0) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(queryText.getWindowToken(), inputMethodManager.HIDE_NOT_ALWAYS);// 关闭输入法
                    // The untrimmed text becomes the query; only the check above trims it.
                    queryString = queryText.getText().toString();
                    // Dropping focusability takes focus off the field; the click listener above
                    // makes it focusable again.
                    queryText.setFocusable(false);

                    //为了防止重复，把list2相同的先干掉
                    setHostry();

                    // Setting non-empty text fires the TextWatcher, which hides the history panel
                    // and attaches the suggestion adapter.
                    queryText.setText(queryString);
                    Map<String,Object> map=new HashMap<String, Object>();
                    map.put("关键字",queryText.getText().toString());
                    MobclickAgent.onEventObject(NewSearchActivity.this,"搜索",map);

                } else {
                    Message message = new Message();
                    message.obj = "搜索关键字不能为空";
                    messageHandler.sendMessage(message);
                    return;
                }

                /**
                 *获得当前的tab
                 */
                int indexs = viewPager.getCurrentItem();

                // Recipe results are cleared whatever the tab, and isFirstKitchen is reset.
                // Example: a search on the cooks tab fills the cooks list; moving to tab 0 then
                // runs the recipe search, and moving back to tab 1 searches the cooks again and
                // sets the flag to false.
                RecipeFragment recipeFragment = (RecipeFragment) fragmentList.get(0);
                recipeFragment.clearData();
                if (recipeFragment.adapter != null) {
                    recipeFragment.adapter.notifyDataSetChanged();
                }
                isFirstKitchen = true;
                if (indexs == 0) {
                    RecipeFragment mFragment = recipeFragment;
                    mFragment.setQueryString(queryString);
                    mFragment.doSearch(NewSearchActivity.this);
                } else {
                    kitchenFriendFragment.clearData();
                    kitchenFriendFragment.searchKeyWord(queryString, 0, true);
                }
            }
        });
    }

    /**
     * 更新搜索历史并去重
     */
    private void setHostry() {
        // searchHistory is oldest-first, holds at most 10 entries, and gets the new query appended at the
        // end. When it already holds more than 10 it is left unchanged and only the display is
        // rebuilt.
        if (searchHistory.size() <= 10) {
            // At the limit of 10, a new query drops the oldest entry, q0, and the query goes to
            // the end. A query already in the list drops nothing and is moved to the end.
            if (searchHistory.size() == 10) {
                if (!searchHistory.contains(queryString)) {
                    searchHistory.remove(0);
                }
                searchHistory.add(queryString);
                boolean readded = false;
                // The first match is removed and the query is appended once; the later match is
                // then removed too, leaving one copy at the end. Example: [a,b] plus a gives
                // [a,b,a], then [b,a,a], then [b,a].
                for (int i = 0; i < searchHistory.size(); i++) {
                    if (searchHistory.get(i).equals(queryString)) {
                        searchHistory.remove(i);
                        if (!readded) {
                            searchHistory.add(queryString);
                            readded = true;
                        }
                    }
                }
            } else {
                searchHistory.add(queryString);
                boolean readded = false;
                for (int b = 0; b < searchHistory.size(); b++) {
                    if (searchHistory.get(b).equals(queryString)) {
                        searchHistory.remove(b);
                        if (!readded) {
                            searchHistory.add(queryString);
                            readded = true;
                        }
                    }

                }
            }
        }
        // autoPo is refilled newest-first from searchHistory, saved as JSON and drawn again as
        // tags.
        autoPo.getList().clear();
        for (int i = searchHistory.size() - 1; i >= 0; i--) {
            autoPo.getList().add(searchHistory.get(i));
        }
        autoPos.add(autoPo);

        Gson gson = new Gson();
        String json = gson.toJson(autoPo);
        sharedPreferencesUtil.saveSearchObj(json);
        // 重新布局
        addTextView(autoPos.get(0).getList());
    }

    private void initView(){
        tabs=(PagerSlidingTabStrip)findViewById(R.id.tabs);
        viewPager=(ViewPager)findViewById(R.id.viewPager03);
    }

    private void initFragment(){
        if(recipeFragment==null){
            recipeFragment=new RecipeFragment();
        }
        fragmentList.add(recipeFragment);
        kitchenFriendFragment = new KitchenFriendFragment();
        fragmentList.add(kitchenFriendFragment);
    }

    /**
     * 历史搜索string点击跳转
     * @param result
     */
    public void setQueryText(String result){
        // Switches to the recipe tab and searches the tapped text there; isFirstKitchen is reset
        // so the cooks tab searches on its first visit.
        if(this.viewPager != null){
            frameLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(0);
            queryString = result;
            isFirstKitchen = true;
            // This setText fires the TextWatcher, which opens the dropdown; dismissDropDown at the
            // end closes it again.
            queryText.setText(result);
            queryText.setSelection(result.length());

            RecipeFragment mFragment = (RecipeFragment) fragmentList.get(0);
            mFragment.clearData();
            mFragment.setQueryString(queryString);
            mFragment.doSearch(this);
        }
        // 设置历史数据
        setHostry();
        queryText.dismissDropDown();
    }

    public void intialAutoText() {
        // When parsing the stored string yields null, a new empty SearchAutoPo backed by list is
        // used.
        String string = sharedPreferencesUtil.getSearchObj();
        // 转成json对象
        autoPo = JsonToObject.jsonToSearchAutoPo(string);

        if (autoPo == null) {
            autoPo = new SearchAutoPo();
            autoPo.setList(this.list);
        }
        // 重新赋值
        autoPos.clear();
        autoPos.add(autoPo);
        // Only the 10 newest are kept, before searchHistory is filled from them.
        if (autoPo != null && autoPo.getList().size() > 10) {
            // Indices from the end down to 10 are removed, keeping 0 to 9, the newest; 13 entries
            // lose indices 12, 11 and 10.
            for (int i = autoPo.getList().size() - 1; i >= 10; i--) {
                autoPo.getList().remove(i);
            }
        }
        // The stored list is newest-first, so searchHistory is filled in reverse to keep it oldest-first:
        // [c,b,a] becomes [a,b,c].
        for (int i = autoPo.getList().size() - 1; i >= 0; i--) {
            searchHistory.add(autoPo.getList().get(i));
        }

        // 动态布局
        DisplayTool displayTool = new DisplayTool();
        // Tags are drawn newest-first; this works because onWindowFocusChanged(true) already ran
        // in onCreate.
        addTextView(autoPos.get(0).getList());
        int widthpx = displayTool.getwScreen();
        // The dropdown spans the screen width and opens anchored to the clear icon.
        queryText.setDropDownWidth(widthpx);
        queryText.setDropDownWidth(widthpx);
        queryText.setDropDownBackgroundResource(R.color.title);
        queryText.setDropDownAnchor(R.id.stopsearch);
        queryText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }


    public void initKitchenlAutoText(){
        // Tab changes later switch this adapter's mode through setIsRecipe.
        promptadapter=new PromptAdapter<String>(this,R.layout.search_kitchen_item,list,true);
        DisplayTool displayTool = new DisplayTool();
        displayTool.getwScreen();
    }

    /**
     * 清空搜索记录
     */
    private void initCreatePopWindow() {
        TextView cancel1 = (TextView) findViewById(R.id.cancel1);
        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three history holders are emptied, the empty list is saved, and the tag area
                // is redrawn as a single empty row.
                searchHistory.clear();
                autoPo.getList().clear();
                autoPos.clear();
                autoPos.add(autoPo);
                Gson gson = new Gson();
                String json = gson.toJson(autoPo);
                sharedPreferencesUtil.saveSearchObj(json);
                addTextView(autoPos.get(0).getList());
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 当前窗口获取焦点，并且是第一次
        if (hasFocus && isFristTime) {
            isFristTime = false;
            isFacus = true;
            // Uses the screen width, because the container has no measured width yet during
            // onCreate.
            containerWidth = displayTool.getwScreen()
                    - container.getPaddingRight()
                    - container.getPaddingLeft();
            //初始化画笔,计算字符长度
            paint = new Paint();
            TextView tvTemp = (TextView) inflater.inflate(
                    R.layout.item_textview_search, null);
            // 计算字符长度，使其带padding
            itemPadding = tvTemp.getCompoundPaddingLeft()
                    + tvTemp.getCompoundPaddingRight();

            tvParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Tags in a row share these parameters; the right margin spaces them apart.
            tvParams.setMargins(0, 0, itemMargins, 0);

            paint.setTextSize(tvTemp.getTextSize());
            // 初始化LinearLayout
            layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(layout);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows after the first use these parameters, which put lineMargins above each row.
            params.setMargins(0, lineMargins, 0, 0);
        }
    }

    /**
     * 动态添加历史记录
     * @param list
     */
    private void addTextView(List<String> list) {
        if (isFacus) {
            float width = 0;
            // Rows are filled greedily. With containerWidth 1000, tags 400 wide and margin 35: the
            // first tag leaves 565, the second leaves 130, and the third starts a new row, which
            // then leaves 565.
            int remainWidth = containerWidth;
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            container.removeAllViews();
            container.addView(layout);

            for (int i = 0; i < list.size(); i++) {
                String content = list.get(i);
                width = paint.measureText(content) + itemPadding;
                // The fit test is strict, so a tag exactly as wide as the remaining space goes to
                // the next row.
                if (remainWidth > width) {
                    addItemView(inflater,layout, tvParams, content);
                } else {
                    resetTextViewMarginsRight(layout);
                    layout = new LinearLayout(this);
                    layout.removeAllViews();
                    layout.setLayoutParams(params);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    addItemView(inflater,layout, tvParams, content);
                    container.addView(layout);
                    remainWidth = containerWidth;
                }
                // Adding 0.5f before the int cast rounds the remaining width to the nearest pixel
                // before the margin is taken off.
                remainWidth = (int) (remainWidth - width + 0.5f) - itemMargins;
            }

            // The last row's final tag also loses its trailing margin.
            resetTextViewMarginsRight(layout);
        }
    }

    private void resetTextViewMarginsRight(ViewGroup layout) {
        if (layout.getChildCount() >= 1) {
            // The last tag gets new parameters with no margins, so it has no trailing gap.
            TextView v = (TextView) layout.getChildAt(layout.getChildCount() - 1);
            if (v != null) {
                v.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * @param layout
     * @param params
     * @param val    内容
     */
    private void addItemView(LayoutInflater inflater,ViewGroup layout, ViewGroup.LayoutParams params, String val) {
        // The tag view is inflated without a parent; its layout parameters come with addView.
        final TextView tvItem = (TextView) inflater.inflate(R.layout.item_textview_search, null);
        tvItem.setText(val);
        // 搜索记录点击搜索
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String text = tvItem.getText().toString();
                // Tapping a tag runs the same search path as setQueryText, which also moves it to
                // newest in the history.
                setQueryText(text);
            }
        });
        layout.addView(tvItem, params);
    }


    private View.OnClickListener backListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            NewSearchActivity.this.finish();
        }
    };

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes titles, which has one title per page in fragmentList.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // One page per fragment: the recipes and the cooks; titles names each.
            return fragmentList.size();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session and page tracking, closed again in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

}
