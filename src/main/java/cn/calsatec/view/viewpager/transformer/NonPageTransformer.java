/*
 * Transformer that only sets the page's horizontal scale to 0.999. Its shared INSTANCE is the
 * default wrapped transformer.
 */
package cn.calsatec.view.viewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NonPageTransformer implements ViewPager.PageTransformer {

    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);//hack
    }
}
