package cn.calsatec.adapter;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base adapter of the vertical step pagers. Subclasses implement the View-container callbacks
 * (instantiateItem, destroyItem, startUpdate, finishUpdate, saveState, restoreState), which
 * PagerAdapter forwards to from its ViewGroup overloads.
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
