/*
 * Lets one transformer wrap another: transformPage runs the wrapped mPageTransformer first, then
 * the subclass's pageTransform. Where both set the same property, the subclass's value is the one
 * that stays.
 */
package cn.calsatec.view.viewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * @desc base PageTransformer
 */

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    public static final float DEFAULT_CENTER = 0.5f;

    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @Override
    public void transformPage(View page, float position) {
        // A null wrapped transformer is skipped, leaving only pageTransform.
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(page, position);
        }
        pageTransform(page, position);
    }

    protected abstract void pageTransform(View page, float position);
}
