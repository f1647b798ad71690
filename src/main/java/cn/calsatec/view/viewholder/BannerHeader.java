/*
 * Builds the home page header: a 16:9 auto-rotating banner pager with dot indicators, a search bar
 * and a row of four category tiles. The constructor inflates the layout and sizes the pager. It
 * then calls setViewPager once to create the adapter, dots and page listener, and setButtonView to
 * build the tiles. Auto-advance runs through mHandler: startRing queues MSG_UPDATE_IMAGE, each
 * such message moves the pager one item and queues the next, and the page listener pauses on drag
 * and re-queues when scrolling settles. refreshData later swaps the banner set only when its
 * members change, reusing the listener already attached to the pager.
 */
package cn.calsatec.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.bean.HomeDataBean;
import cn.calsatec.ui.NewSearchActivity;
import cn.calsatec.ui.activities.HomeRecipeActivity;
import cn.calsatec.ui.activities.NewLastContentActivity;
import cn.calsatec.ui.activities.SecondClassficationActivity;
import cn.calsatec.ui.adapter.HomeBannerAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.UrlTool;
import cn.calsatec.view.viewpager.transformer.AlphaPageTransformer;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerHeader {



    /**
     * Null until setViewPager creates it; once it is set, later setViewPager calls do nothing, and
     * refreshBanner replaces it with a new adapter.
     */
    HomeBannerAdapter imgAdapter;
    ViewPager mViewPager;
    RecyclerView recyclerView;
    LinearLayout topIconLayout;
    LinearLayout recommend_user_layout;
    /**
     * Root of the inflated header layout, exposed so the owner can place it in its own view tree.
     */
    public View view;
    Context context;
    DisplayTool displayTool;
    private ImageView animationIv;
    private AnimationDrawable animationDrawable;
    private LinearLayout llHomeBannerDots;
    /**
     * Message codes for mHandler; handleMessage acts on MSG_UPDATE_IMAGE and MSG_PAGE_CHANGED,
     * while MSG_KEEP_SILENT only serves to cancel the pending advance.
     */
    protected final static int MSG_UPDATE_IMAGE = 1;
    protected final static int MSG_KEEP_SILENT = 2;
    protected final static int MSG_BREAK_SILENT = 3;
    protected final static int MSG_PAGE_CHANGED = 4;
    /**
     * Milliseconds between automatic advances; startRing adds 200 ms before queuing the first one,
     * so the first advance comes about 8.2 s after startRing.
     */
    protected final static long MSG_DELAY = 8000;
    /**
     * Pager index the next auto-advance starts from; MSG_PAGE_CHANGED overwrites it with every
     * selected position, so a manual swipe to item 3 makes the next advance go to 4.
     */
    private int currentItem = 0;
    private List<HomeDataBean.DataBean.BannerlistBean> bannerList = new ArrayList<>();
    private Handler handler = new Handler();
    private ImageView signIv;
    private View dot;
    private LinearLayout.LayoutParams dotParams;
    /**
     * Index of the dot currently enabled; onPageSelected disables it before enabling the new one,
     * and refreshBanner resets it to 0 with the rebuilt dots.
     */
    private int preDotPosition;
    /**
     * Set by the owner after construction; when present it is disabled while the banner is
     * dragged, so a horizontal swipe doesn't start a pull-to-refresh. Null leaves it untouched.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    public final RelativeLayout mSearchRl;
    private final LinearLayout mContainerLl;

    /**
     * Sizes the pager to a 16:9 box across the full screen width before building pages, and gives
     * the enclosing frame the same height.
     */
    public BannerHeader(final Context context, List<HomeDataBean.DataBean.BannerlistBean> bannerList){

        this.displayTool=new DisplayTool(context);
        this.context = context;
        int screenWidth = displayTool.getwScreen();
        // The field keeps a copy in the caller's order, while the list passed to setViewPager
        // below is the caller's own and gets reordered there.
        this.bannerList.addAll(bannerList);
        view = LayoutInflater.from(context).inflate(R.layout.view_home_ad_banner,null);
        mViewPager=view.findViewById(R.id.viewpager_ad);
        topIconLayout=view.findViewById(R.id.topIconLayout);
        recyclerView=view.findViewById(R.id.rv_recommend_user);
        RelativeLayout frameLayoutAd = view.findViewById(R.id.frameLayout_ad);
        //初始化指示器
        llHomeBannerDots=view.findViewById(R.id.homepage_banner_dots);
        //搜索部分
        mSearchRl = view.findViewById(R.id.rl_home_search_banner);
        mContainerLl = view.findViewById(R.id.container);
        mSearchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,NewSearchActivity.class);
                context.startActivity(intent);
            }
        });
        // e.g. a 1080 px wide screen gives 1080 * 9 / 16.0 = 607.5, truncated to 607 px.
        int height = (int) (screenWidth * 9 / 16.0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,height);
        mViewPager.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams params = frameLayoutAd.getLayoutParams();
        params.height = height;
        frameLayoutAd.setLayoutParams(params);
        // No adapter exists yet, so this call always builds the dots, adapter and page listener.
        setViewPager(bannerList);
        setButtonView();
    }

    //刷新过程中
    public void refreshData(List<HomeDataBean.DataBean.BannerlistBean> bannerList){
        // Delegates to refreshBanner, which does nothing when the new list holds the same members.
        refreshBanner(bannerList);
    }

    //刷新广告
    private void refreshBanner(List<HomeDataBean.DataBean.BannerlistBean> bannerList) {
        // Compares membership only, both ways, by the beans' equals: [A,B] against [B,A] counts as
        // unchanged and skips the rebuild, while adding or removing any banner triggers it.
        if(!this.bannerList.containsAll(bannerList) || !bannerList.containsAll(this.bannerList)){
            //更新数据
            this.bannerList.removeAll(this.bannerList);
            this.bannerList.addAll(bannerList);
            List<String> bannerStringList=new ArrayList<String>();
            int length=bannerList.size();
            // One dot per banner, all disabled at first, so the first can then be enabled as the
            // start position.
            llHomeBannerDots.removeAllViews();
            for(int i=0;i< length;i++){
                View newDot = new View(context);
                newDot.setBackgroundResource(R.drawable.dot_bg_selector_home);
                LinearLayout.LayoutParams newDotParams = new LinearLayout.LayoutParams(displayTool.dip2px(7), displayTool.dip2px(7));
                newDotParams.leftMargin=displayTool.dip2px(8);
                newDot.setEnabled(false);
                newDot.setLayoutParams(newDotParams);
                llHomeBannerDots.addView(newDot);
            }
            preDotPosition = 0;
            if(llHomeBannerDots.getChildCount()>0){
                llHomeBannerDots.getChildAt(0).setEnabled(true);
            }
            // Moves the last banner to the front, e.g. [A,B,C] becomes [C,A,B], so item 1 shown
            // below is the new list's first banner. This reorders the caller's list in place.
            if(bannerList.size()>0){
                HomeDataBean.DataBean.BannerlistBean bean=bannerList.get(bannerList.size()-1);
                bannerList.remove(bean);
                bannerList.add(0,bean);
            }
            // length was read before the rotation, which keeps the size unchanged, so every image
            // id is collected in rotated order.
            for(int i=0;i< length;i++){
                bannerStringList.add(bannerList.get(i).getImageid());
            }
            // The page listener added in setViewPager stays on the pager, so it keeps driving the
            // rebuilt dots for the new adapter.
            imgAdapter = new HomeBannerAdapter(context,bannerStringList);
            mViewPager.setAdapter(imgAdapter);
            imgAdapter.setOnItemClickListener(new HomeBannerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // pos indexes the rotated argument list, matching the order of image ids
                    // handed to the adapter.
                    UrlTool.handleUrl(bannerList.get(pos).getUrl(),context);
                    //统计首页广告栏点击次数
                    HashMap<String,String> homeAdMap = new HashMap<>();
                    MobclickAgent.onEvent(context, "banner_clicked", homeAdMap);
                }
            });
            // Item 1 holds the first banner after rotation.
            mViewPager.setCurrentItem(1);
            // Any advance already queued is removed by the next message mHandler handles, so the
            // restarted ring doesn't stack into double steps.
            startRing();
        }
    }

    /**
     * Each tile's index is stored as its tag, and the shared click handler switches on that tag to
     * pick the destination.
     */
    private void setButtonView() {
        topIconLayout.removeAllViews();
        // Icon side = (screen width - dip2px(176) - 100) / 4; e.g. a 1080 px screen where
        // dip2px(176) gives 528 yields (1080 - 528 - 100) / 4 = 113 px.
        int iconWH = (int) ((displayTool.getwScreen() - displayTool.dip2px(176) - 100) / 4.0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The package name picks between two icon sets in the get...Icon helpers below.
        final String packageName = context.getPackageName();
        for(int i = 0; i < 4; i++){
            View v = inflater.inflate(R.layout.view_home_ad_icon, null);
            RelativeLayout relativeLayout=v.findViewById(R.id.innerLayout);
            relativeLayout.setTag(i);
            // Equal weight 1 on every tile splits the row into four equal parts.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight=1;
            relativeLayout.setLayoutParams(params);
            ImageView imageView=v.findViewById(R.id.iconIv);
            ViewGroup.LayoutParams vLayoutParams = imageView.getLayoutParams();
            vLayoutParams.width = iconWH;
            vLayoutParams.height = iconWH;
            imageView.setLayoutParams(vLayoutParams);
            TextView textView=v.findViewById(R.id.titleTv);
            switch(i){
                case 0:
                    imageView.setImageResource(getVideoRecipeIcon(packageName));
                    textView.setText("推荐菜谱");
                    topIconLayout.addView(v);
                    break;
                case 1:
                    imageView.setImageResource(getNewRecipeIcon(packageName));
                    textView.setText("最新菜谱");
                    topIconLayout.addView(v);
                    break;
                case 2:
                    imageView.setImageResource(getHotRecipeIcon(packageName));
                    textView.setText("热门菜谱");
                    topIconLayout.addView(v);
                    break;
                case 3:
                    imageView.setImageResource(getJCCRecipeIcon(packageName));
                    textView.setText("家常菜谱");
                    topIconLayout.addView(v);
                    break;
            }

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads back the 0-3 tag set above; tiles 1 and 2 open the same list screen
                    // and differ only in the "type" extra, "latest" or "hotest".
                    int parseInt = Integer.parseInt(view.getTag().toString());
                    // home feeds the "home_clicked" event and map feeds the second event with the
                    // tile title; each case fills both.
                    HashMap<String,String> home = new HashMap<>();
                    HashMap<String,Object> map = new HashMap<>();
                    switch (parseInt){
                        case 0:
                            Intent intent= new Intent(context,HomeRecipeActivity.class);
                            intent.putExtra("title","推荐菜谱");
                            intent.putExtra("isVideo",true);
                            context.startActivity(intent);
                            home.put("type","video_recipe");
                            map.put("type","推荐菜谱");
                            break;
                        case 1:
                            home.put("type","activity");
                            Intent intentNew=new Intent(context,NewLastContentActivity.class);
                            intentNew.putExtra("type","latest");
                            context.startActivity(intentNew);
                            map.put("type","最新菜谱");
                            break;
                        case 2:
                            home.put("type","video_recipe");
                            Intent intentHot=new Intent(context,NewLastContentActivity.class);
                            intentHot.putExtra("type","hotest");
                            map.put("type","热门菜谱");
                            context.startActivity(intentHot);
                            break;
                        case 3:
                            home.put("type","recipe_classify");
                            map.put("type","家常菜谱");
                            Intent intent1 = new Intent(context, SecondClassficationActivity.class);
                            intent1.putExtra("id","7136536");
                            context.startActivity(intent1);
                            break;
                    }
                    // Both events are sent after the switch, whichever tile was clicked.
                    MobclickAgent.onEvent(context, "home_clicked", home);
                    MobclickAgent.onEventObject(context,"首页分类点击",map);
                }
            });
        }
    }

    /**
     * Each icon helper returns one drawable when the package name equals the checked string and
     * another for every other package.
     */
    private int getJCCRecipeIcon(String packageName) {
        if("cn.shipudaquantwo".equals(packageName)){
            return R.drawable.home_icon_jc;
        }else{
            return R.drawable.home_o2;
        }
    }

    private int getHotRecipeIcon(String packageName) {
        if("cn.shipudaquantwo".equals(packageName)){
            return R.drawable.home_icon_rm;
        }else{
            return R.drawable.home_hot_r2;
        }
    }

    private int getNewRecipeIcon(String packageName) {
        if("cn.shipudaquantwo".equals(packageName)){
            return R.drawable.home_icon_zx;
        }else{
            return R.drawable.home_new_r2;
        }
    }

    private int getVideoRecipeIcon(String packageName) {
        if("cn.shipudaquantwo".equals(packageName)){
            return R.drawable.home_icon_sp;
        }else{
            return R.drawable.home_video2;
        }
    }

    /**
     * 开启轮播
     */
    public void startRing(){
        // The 200 ms post only queues the first MSG_UPDATE_IMAGE; stopRing can cancel it at either
        // stage because it clears both handlers.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
            }
        },200);
    }

    /**
     * 停止轮播：取消尚未执行的开启和切换
     */
    public void stopRing(){
        // After this the pager stays on its page; rotation resumes through startRing or when a
        // scroll settles to idle, since the page listener queues a new advance then.
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Its body runs only while imgAdapter is null, and it reorders the passed list in place by
     * moving the last banner to the front.
     */
    private void setViewPager(List<HomeDataBean.DataBean.BannerlistBean> imageStringList) {
        List<String> bannerStringList=new ArrayList<String>();
        // This runs only while no adapter exists. Later list changes go through refreshBanner,
        // which rebuilds the dots.
        if(imgAdapter==null){
            // length is read before the rotation, which keeps the size unchanged.
            final int length=imageStringList.size();
            if(imageStringList.size()>0){
                // e.g. [A,B,C] becomes [C,A,B]; pager item 1 is then A, the caller's first banner.
                HomeDataBean.DataBean.BannerlistBean bean=imageStringList.get(imageStringList.size()-1);
                imageStringList.remove(bean);
                imageStringList.add(0,bean);
            }
            for(int i=0;i< length;i++){
                bannerStringList.add(imageStringList.get(i).getImageid());
                // The dot and dotParams fields are overwritten on each pass; each dot is a 7 dp
                // square with an 8 dp left margin, starting disabled.
                dot = new View(context);
                dot.setBackgroundResource(R.drawable.dot_bg_selector_home);
                dotParams = new LinearLayout.LayoutParams(displayTool.dip2px(7), displayTool.dip2px(7));
                dotParams.leftMargin=displayTool.dip2px(8);
                dot.setEnabled(false);
                dot.setLayoutParams(dotParams);
                llHomeBannerDots.addView(dot);
            }
            // Dot 0 marks the start; preDotPosition is still 0 from its default.
            if(llHomeBannerDots.getChildCount()>0){
                llHomeBannerDots.getChildAt(0).setEnabled(true);
            }
            imgAdapter = new HomeBannerAdapter(context,bannerStringList);
            mViewPager.setAdapter(imgAdapter);
            // true asks ViewPager to draw pages in reverse order while the alpha transformer runs.
            mViewPager.setPageTransformer(true, new AlphaPageTransformer());
            // The page listener is always added. With zero or one banner the pager stays on item 0.
            {
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Posts the position to mHandler so currentItem follows manual swipes as
                        // well as automatic advances.
                        mHandler.sendMessage(Message.obtain(mHandler, MSG_PAGE_CHANGED, position, 0));

                        // Maps a pager position to a dot index; e.g. with 3 dots, position 4
                        // lights dot 1.
                        int newPosition = position % llHomeBannerDots.getChildCount();
                        mViewPager.setCurrentItem(position);
                        // The previous dot is disabled before the new one is enabled, so only one
                        // dot is lit.
                        llHomeBannerDots.getChildAt(preDotPosition).setEnabled(false);
                        llHomeBannerDots.getChildAt(newPosition).setEnabled(true);
                        preDotPosition = newPosition;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // IDLE queues the next advance after 8000 ms; DRAGGING sends
                        // MSG_KEEP_SILENT, whose handling removes any queued advance, so the
                        // banner holds still while dragged; SETTLING changes nothing.
                        switch (state) {
                            case ViewPager.SCROLL_STATE_IDLE:
                                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                                break;
                            case ViewPager.SCROLL_STATE_DRAGGING:
                                mHandler.sendEmptyMessage(MSG_KEEP_SILENT);
                                break;
                            default:
                                break;
                        }
                        if(swipeRefreshLayout!=null){
                            if (state == ViewPager.SCROLL_STATE_DRAGGING){
                                swipeRefreshLayout.setEnabled(false);
                            }else{
                                swipeRefreshLayout.setEnabled(true);
                            }
                        }
                    }
                });
                // Starts on item 1, the caller's first banner, only when there are at least two
                // banners.
                if(bannerStringList.size()>1){
                    mViewPager.setCurrentItem(1);
                }
            }
            imgAdapter.setOnItemClickListener(new HomeBannerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // pos indexes the rotated list, matching the order of image ids given to the
                    // adapter.
                    UrlTool.handleUrl(imageStringList.get(pos).getUrl(),context);
                    //统计首页广告栏点击次数
                    HashMap<String,String> homeAdMap = new HashMap<>();
                    // Reports a 1-based position, e.g. item 0 is sent as "1".
                    homeAdMap.put("type",pos+1+"");
                    MobclickAgent.onEvent(context, "banner_clicked", homeAdMap);
                }
            });

        }
    }

 /**
 * 轮播消息处理
 */
 Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first cancels any queued advance, and only MSG_UPDATE_IMAGE queues a
            // new one. The MSG_PAGE_CHANGED sent by onPageSelected during an advance also cancels
            // the advance just queued, leaving the idle scroll state to queue the next.
            if(mHandler.hasMessages(MSG_UPDATE_IMAGE)){
                mHandler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch(msg.what){
                case MSG_UPDATE_IMAGE:
                    // e.g. from 1 to 2; the value is never wrapped here.
                    currentItem++;
                    mViewPager.setCurrentItem(currentItem);
                    //准备下次播放
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_PAGE_CHANGED:
                    //记录当前的页号，避免播放的时候页面显示不正确。
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    };

}
