/*
 * Reads the stored search history when showHistory is called, turns each word into a TextView chip
 * child, and lays the children out as a wrapping flow. onMeasure and onLayout walk the children
 * with the same row-breaking rule, so the measured height matches where the chips are placed; a
 * change to one must be made in the other too. The gap between chips, the gap between rows and the
 * view's own padding all use the same 10 dp value.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.model.SearchAutoPo;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;

/**
 * Shows the saved search history (newest first) as rounded word chips that wrap onto as many
 * rows as they need.
 */
public class SearchHistoryView extends ViewGroup {
    private final int spacing;
    private final int chipPadding;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are turned into pixels once at construction, e.g. at density 2 spacing is 20 px
        // and chipPadding 12 px.
        spacing = (int) (10 * density);
        chipPadding = (int) (6 * density);
        setPadding(spacing, spacing, spacing, spacing);
    }

    /**
     * Rebuilds the chips from the history that the search screen stores.
     */
    public void showHistory() {
        // Old chips go first so repeated calls don't add duplicates.
        removeAllViews();
        SearchAutoPo history = JsonToObject.jsonToSearchAutoPo(new SharedPreferencesUtil().getSearchObj());
        // With no stored history the view stays empty and measures to its top and bottom padding
        // only.
        if (history == null || history.getList() == null) {
            return;
        }
        for (String word : history.getList()) {
            TextView chip = new TextView(getContext());
            chip.setText(word);
            chip.setSingleLine();
            chip.setTextColor(getResources().getColor(R.color.content));
            // Horizontal padding is twice the vertical one; the corner radius below is three times
            // chipPadding, e.g. 36 px at density 2.
            chip.setPadding(chipPadding * 2, chipPadding, chipPadding * 2, chipPadding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(getResources().getColor(R.color.global_bg_color));
            background.setCornerRadius(chipPadding * 3);
            chip.setBackground(background);
            addView(chip);
        }
    }

    public void onDestroy() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec's size whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each chip may be as wide as the content area at most; a longer single-line word is
            // cut to that width.
            child.measure(MeasureSpec.makeMeasureSpec(maxRight - getPaddingLeft(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A chip starts a new row when it would pass the right edge, unless it is already
            // first in its row, so an over-wide chip gets a row of its own and never leaves an
            // empty row. E.g. maxRight 320 and left padding 20: a 120 px chip at x 20 moves x to
            // 160, a 150 px chip still fits (160 + 150 = 310), and the next 100 px chip at x 330
            // wraps.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // Spacing is added after every chip, but the wrap check does not count it, so a chip
            // may end exactly at the right edge.
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // y is the top of the last row, so its height and the bottom padding finish the total.
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same walk as onMeasure on the laid-out width; rows come out as measured as long as this
        // width equals the measured one.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
