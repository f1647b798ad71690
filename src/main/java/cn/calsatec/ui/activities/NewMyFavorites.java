/*
 * Shows the user's favorites as two swipeable tabs, a recipe fragment at index 0 and a special
 * fragment at index 1, with a tab strip and a shared delete button. The pager is set up only after
 * the fragment list is filled, because the adapter serves pages straight from that list. The
 * delete button toggles delete mode on the page named by tempIndex, and scrolling clears the other
 * page's mode and its flag. Leaving by the back layout or the back key unregisters both fragments
 * before finishing. A successful result for request code SPECIAAL_JUMP reloads the special
 * fragment.
 */
package cn.calsatec.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.fragment.CollectionRecipeFragment;
import cn.calsatec.fragment.CollectionSpecialFragment;
import cn.calsatec.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewMyFavorites extends FragmentActivity {

    /**
     * Its length sets the page count, and its order must match fragmentList, so titles[0] labels
     * the recipe page and titles[1] the special page.
     */
    private final String[] titles = {"菜谱", "专辑"};
    private RelativeLayout backLayout;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private ImageView delete;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private CollectionRecipeFragment recipeFragment;
    private CollectionSpecialFragment specialFragment;
    private View line1, line2;
    /**
     * Page the delete button acts on; onPageScrolled is the only place that changes it.
     */
    private int tempIndex = 0;
    /**
     * isdelete holds delete mode for the special page and recipeDelete for the recipe page; the
     * delete button flips each one, and scrolling onto the other page resets it to false.
     */
    private Boolean isdelete = false;
    private Boolean recipeDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_collection_layout);

        // initView must run before the adapter is built because it looks up tabs and viewPager,
        // and initFragmentList must fill the list before getItem reads it.
        initView();
        initFragmentList();

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        backLayout = (RelativeLayout) findViewById(R.id.backlayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from unregistering is swallowed, so finish is still reached.
                try {
                    if (specialFragment != null) {
                        specialFragment.unregist();
                    }
                    if (recipeFragment != null) {
                        recipeFragment.unRegist();
                    }
                } catch (Exception e) {
                }
                finish();
            }
        });


        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        // The listener is set on the tab strip, not on the pager itself.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the leftmost visible page during a scroll, so tempIndex follows the
                // swipe before it settles. Moving onto one page hides the other page's delete
                // controls.
                if (position == 0) {
                    line1.setBackgroundColor(getResources().getColor(R.color.fffc000));
                    line2.setBackgroundColor(getResources().getColor(R.color.white_new));
                    ((CollectionSpecialFragment) fragmentList.get(1)).initGoneDelete();
                    isdelete = false;
                } else if (position == 1) {
                    line2.setBackgroundColor(getResources().getColor(R.color.fffc000));
                    line1.setBackgroundColor(getResources().getColor(R.color.white_new));
                    ((CollectionRecipeFragment) fragmentList.get(0)).initGoneshowDelete();
                    recipeDelete = false;
                }
                // Swiping from page 0 to page 1 reports position 0 until page 1 fully covers the
                // screen, so tempIndex stays 0 until then.
                tempIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {

            }

        });

    }

    private void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager03);
        delete = (ImageView) findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, on page 0 the first tap calls initIsshowDelete and sets
                // recipeDelete to true, and a second tap calls initGoneshowDelete and sets it back
                // to false.
                if (tempIndex == 0) {
                    CollectionRecipeFragment fragment = (CollectionRecipeFragment) fragmentList.get(0);
                    if (!recipeDelete) {
                        fragment.initIsshowDelete();
                        recipeDelete = true;
                    } else {
                        fragment.initGoneshowDelete();
                        recipeDelete = false;
                    }
                } else if (tempIndex == 1) {
                    CollectionSpecialFragment fragment = (CollectionSpecialFragment) fragmentList.get(1);
                    if (!isdelete) {
                        fragment.initDelete();
                        isdelete = true;
                    } else {
                        isdelete = false;
                        fragment.initGoneDelete();
                    }
                }
            }
        });

    }

    private void initFragmentList() {
        // When the activity is recreated, the fragment manager already holds the fragments from
        // before, so those are reused and new ones are made only when none are found.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectionRecipeFragment) {
                recipeFragment = (CollectionRecipeFragment) f;
            } else if (f instanceof CollectionSpecialFragment) {
                specialFragment = (CollectionSpecialFragment) f;
            }
        }
        if (recipeFragment == null) {
            recipeFragment = new CollectionRecipeFragment();
        }
        if (specialFragment == null) {
            specialFragment = new CollectionSpecialFragment();
        }
        fragmentList.add(recipeFragment);
        fragmentList.add(specialFragment);
    }

    /**
     * Pages come from titles and fragmentList rather than being built in getItem, so both lists
     * must hold the same number of entries.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This cleanup matches the back layout's click handler; false is returned for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (specialFragment != null) {
                    specialFragment.unregist();
                }
                if (recipeFragment != null) {
                    recipeFragment.unRegist();
                }
            } catch (Exception e) {
            }
            this.finish();

        }
        return false;
    }

    /**
     * Request code checked in onActivityResult.
     */
    private int SPECIAAL_JUMP = 55;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for SPECIAAL_JUMP triggers a reload, which calls doSearch(false)
        // on the special fragment.
        if (resultCode == RESULT_OK) {
            if (requestCode == SPECIAAL_JUMP) {
                CollectionSpecialFragment fragment = (CollectionSpecialFragment) fragmentList.get(1);
                if (fragment != null) fragment.doSearch(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the Umeng analytics session for this screen; onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
