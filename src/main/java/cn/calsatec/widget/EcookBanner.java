/*
 * Builds an auto-advancing image carousel from a list of banner items, pairing a ViewPager with a
 * row of indicator dots. Construction gathers the image and URL of each item and picks a starting
 * page from the current hour. It then adds one dot per item and installs an image adapter. When
 * there is more than one image, a main-loop Handler advances the page every four seconds, and
 * page, drag and window-attach callbacks post messages to that Handler to pause, resume or resync
 * the cycle. Clicks on a page open that page's URL through UrlTool.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.bean.TeachBannerBean;
import cn.calsatec.model.TalkBanner;
import cn.calsatec.ui.adapter.AdImageAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.UrlTool;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 轮播图
 */
public class EcookBanner<T> {

    Context context;

    ViewPager adViewPager;
    LinearLayout llDots;


    private final DisplayTool displayTool;
    /**
     * Index of the page shown. Set by the hour window during setup, incremented by the timer, and
     * overwritten by MSG_PAGE_CHANGED whenever the user or the timer selects a page.
     */
    private int currentItem = 0;
    /**
     * Index of the dot currently enabled, so the next selection can disable it before enabling the
     * new one.
     */
    private int preDotPosition = 0;
    private final long DELAY_TIME = 300L;
    private AdImageAdapter imgAdapter;
    private boolean isFollowSuccess = true;
    List<T> adList;
    List<String> imgIdList = new ArrayList<>();
    List<String> urlList = new ArrayList<>();

    /**
     * Message codes posted to mHandler. Only MSG_UPDATE_IMAGE and MSG_PAGE_CHANGED have cases in
     * the switch; any other code only cancels the pending advance.
     */
    protected static final int MSG_UPDATE_IMAGE = 1;
    protected static final int MSG_KEEP_SILENT = 2;
    protected static final int MSG_BREAK_SILENT = 3;
    protected static final int MSG_PAGE_CHANGED = 4;
    /**
     * Interval in milliseconds between automatic page advances.
     */
    protected static final long MSG_DELAY = 4000;

    /**
     * Runs on the looper of the thread that builds the banner, so page changes happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first cancels a queued advance, so at most one advance is pending.
            // MSG_KEEP_SILENT therefore stops autoplay simply by reaching this line.
            if (mHandler.hasMessages(MSG_UPDATE_IMAGE)) {
                mHandler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    currentItem++;
                    // With exactly two items the index wraps 0→1→0. With other sizes it keeps
                    // growing, and position % count maps it back onto a dot.
                    if (adList.size() == 2 && currentItem > 1) {
                        currentItem = 0;
                    }
                    adViewPager.setCurrentItem(currentItem);
                    // Schedules the next advance, keeping the cycle running until a drag or detach
                    // cancels it.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    // arg1 carries the selected position, so the next timed advance continues from
                    // the page the user chose.
                    currentItem = msg.arg1;
                    break;
            }
        }

    };

    /**
     * The list is used as given; setup, dots and listeners all happen here.
     */
    public EcookBanner(Context context, ViewPager viewPager, LinearLayout linearLayout, List<T> adList) {
        this.context = context;
        this.adViewPager = viewPager;
        this.llDots = linearLayout;
        this.adList = adList;
        displayTool = new DisplayTool();
        setViewPager(adList);
    }

    private void setViewPager(List<T> adList) {
        // Setup runs only once per instance, while no adapter exists yet.
        if (imgAdapter == null) {
            final int count = adList.size();
            for (int i = 0; i < adList.size(); i++) {
                // Reads the current hour, 0 to 23, on each pass; the window test compares it as a
                // whole number.
                String hour = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
                int currentHour = Integer.parseInt(hour);
                if (adList.get(i) instanceof TalkBanner) {
                    TalkBanner adBean = (TalkBanner) adList.get(i);
                    imgIdList.add(adBean.getImage());
                    urlList.add(adBean.getUrl());
                    int startTime = adBean.getStartTime();
                    int endTime = adBean.getEndTime();
                    // Bounds are inclusive, and a later match overrides an earlier one. At hour 9,
                    // with item 0 covering 8–12 and item 1 covering 9–10, the banner starts on
                    // item 1.
                    if (currentHour >= startTime && currentHour <= endTime) {
                        currentItem = i;
                    }
                } else if (adList.get(i) instanceof TeachBannerBean) {
                    TeachBannerBean adBean = (TeachBannerBean) adList.get(i);
                    imgIdList.add(adBean.getImageId());
                    urlList.add(adBean.getUrl());
                    int startTime = adBean.getStartTime();
                    int endTime = adBean.getEndTime();
                    if (currentHour >= startTime && currentHour <= endTime) {
                        currentItem = i;
                    }
                }


                // Each item gets a 5dp dot with a 10dp left gap, including items of neither banner
                // type.
                View imageView = new View(context);
                imageView.setBackgroundResource(R.drawable.dot_bg_selector);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayTool.dip2px(5.0),
                        displayTool.dip2px(5.0));
                params.leftMargin = displayTool.dip2px(10.0);
                imageView.setEnabled(false);
                imageView.setLayoutParams(params);
                llDots.addView(imageView);
                // Keeps the first dot lit after each addition, so dot 0 starts enabled even when
                // currentItem points elsewhere.
                llDots.getChildAt(0).setEnabled(true);
            }
            imgAdapter = new AdImageAdapter(context, imgIdList);
            adViewPager.setAdapter(imgAdapter);
            // A single image gets no page listener and no timer, so it stays static.
            if (imgIdList.size() > 1) {
                adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mHandler.sendMessage(Message.obtain(mHandler, MSG_PAGE_CHANGED, position, 0));
                        // Maps a pager position onto a dot; with count 3, position 4 lights dot 1.
                        int dot = position % count;
                        adViewPager.setCurrentItem(position);
                        llDots.getChildAt(preDotPosition).setEnabled(false);
                        llDots.getChildAt(dot).setEnabled(true);
                        preDotPosition = dot;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        switch (state) {
                            // State 1 is ViewPager's dragging state: the message cancels the
                            // pending advance while the finger is down.
                            case 1: // 手势拖动中
                                mHandler.sendEmptyMessage(MSG_KEEP_SILENT);
                                break;
                            case 0: // 空闲中
                                // State 0 is the idle state: autoplay resumes one full interval
                                // after scrolling settles.
                                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                                break;
                        }
                    }
                });
                // Shows the page chosen by the hour window before the first timed advance.
                adViewPager.setCurrentItem(currentItem);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                adViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Clears every queued message so no advance fires while the pager is off
                        // screen; reattaching starts a fresh interval.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                });
            }
        }
        // Every list gets the adapter click listener; only lists larger than two also log a
        // "talk_clicked" event. The position indexes urlList.
        if (adList.size() > 2) {
            imgAdapter.setOnItemClickListener(new AdImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    UrlTool.handleUrl(urlList.get(position), context);
                    HashMap<String,String> param=new HashMap<>();
                    param.put("type","banner");
                    MobclickAgent.onEvent(context,"talk_clicked",param);
                }
            });
        } else {
            imgAdapter.setOnItemClickListener(new AdImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    UrlTool.handleUrl(urlList.get(position), context);
                }
            });
            // Also attaches direct click handlers to the pager's existing children, matching child
            // index i to urlList entry i.
            for (int i = 0, size = adList.size(); i < size; i++) {
                try {
                    final int pos = i;
                    adViewPager.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlTool.handleUrl(urlList.get(pos), context);
                        }
                    });
                } catch (Exception e) {
                    // 子视图可能尚未创建
                }
            }
        }
    }
}
