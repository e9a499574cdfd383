/*
 * Makes a ViewPager a timed carousel. A main-thread Handler reposts scrollOnce every interval ms
 * while isAutoScroll is set, and each run moves one page on, wrapping from the last page to the
 * first. A touch pauses the timer until the finger lifts or the gesture is cancelled, and
 * detaching drops any pending run.
 */
package com.dralavo.common.view.viewpgaer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that moves to the next page every {@link #setInterval(long) interval} ms. */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean isAutoScroll = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollOnce = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter or a single page nothing moves, but the timer keeps running, so
            // pages added later start scrolling.
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Example: with 3 pages, from page 2 next is 3, which wraps to 0.
                setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            }
            if (isAutoScroll) handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Removing first keeps repeated starts from stacking extra runs that would shorten the
        // interval.
        handler.removeCallbacks(scrollOnce);
        isAutoScroll = true;
        handler.postDelayed(scrollOnce, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollOnce);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The user's finger holds the pages; letting go starts the timer again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isAutoScroll) {
            handler.removeCallbacks(scrollOnce);
        } else if ((ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) && isAutoScroll) {
            handler.postDelayed(scrollOnce, interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollOnce);
        super.onDetachedFromWindow();
    }
}
