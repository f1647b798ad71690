/*
 * Serves the pager's pages from the fragment list given at construction, in list order; the page
 * count is the list size.
 */
package cn.calsatec.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 菜篮子 ViewPager适配器：0 为用料，1 为菜谱
 */
public class BasketViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * This is the caller's list, not a copy, and FragmentPagerAdapter caches pages by position, so
     * the list must keep the same fragments in the same order.
     */
    private List<Fragment> fragments;

    public BasketViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
