/*
 * Fades ViewPager pages by their distance from the center. A page at position 0 is fully opaque,
 * its alpha falls linearly to mMinAlpha at ±1, and it stays there beyond that. Any wrapped
 * transformer runs first, through BasePageTransformer.
 */
package cn.calsatec.view.viewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * @desc alpha page transformer
 */

public class AlphaPageTransformer extends BasePageTransformer {

    private static final float DEFAULT_MIN_ALPHA = 0.5f;

    private float mMinAlpha = DEFAULT_MIN_ALPHA;

    /**
     * Keeps the 0.5 minimum and the inherited NonPageTransformer as the wrapped transformer.
     */
    public AlphaPageTransformer() {}

    public AlphaPageTransformer(float alpha) {
        this(alpha, NonPageTransformer.INSTANCE);
    }

    public AlphaPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MIN_ALPHA, pageTransformer);
    }

    public AlphaPageTransformer(float alpha, ViewPager.PageTransformer pageTransformer) {
        mMinAlpha = alpha;
        mPageTransformer = pageTransformer;
    }

    @Override
    public void pageTransform(View page, float position) {
        page.setScaleX(0.999f);//hack
        if (position < -1f) {
            page.setAlpha(mMinAlpha);
        } else if (position <= 1f) {
            if (position < 0) {
                // Both branches compute min + (1 - min) * (1 - |position|). With min 0.5, position
                // -0.5 gives 0.75 and position 0.25 gives 0.875.
                float factor = mMinAlpha + (1f - mMinAlpha) * (1f + position);
                page.setAlpha(factor);

            } else {
                float factor = mMinAlpha + (1f - mMinAlpha) * (1f - position);
                page.setAlpha(factor);
            }
        } else {
            page.setAlpha(mMinAlpha);
        }
    }
}
