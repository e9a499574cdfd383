/*
 * Draws count dots centred in the view and fills the one for the pager's current page. The page
 * position is taken modulo count, so a pager with more pages than dots still lands on a dot.
 * setViewPager stores the count, reads the current page and adds a listener that redraws on every
 * page change.
 */
package com.dralavo.common.view.viewpgaer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one per real page of a (possibly looping) pager; the current one is filled. */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(int count, ViewPager pager) {
        this.count = count;
        // A count of 0 skips the modulo, which would otherwise divide by zero.
        current = count == 0 ? 0 : pager.getCurrentItem() % count;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = IndicatorView.this.count == 0 ? 0 : position % IndicatorView.this.count;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height, and dot centres are three radii apart. Example: a
        // height of 20 gives r = 5 and step = 15.
        float r = getHeight() / 4f;
        float step = r * 3;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
