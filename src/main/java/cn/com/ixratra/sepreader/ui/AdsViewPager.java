/*
 * ViewPager meant to sit inside the pager that MainActivity exposes. On touch-down it stops the
 * outer pager from intercepting, so inner swipes page the ads. When a drag runs past the first
 * page to the right, or past the last page to the left, by more than 5 px, it hands the gesture
 * back so the outer pager can move. edgeCheckEnabled makes that hand-back happen at most once per
 * gesture. Up or cancel always releases the outer pager.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.ixratra.sepreader.activity.MainActivity;

public class AdsViewPager extends ViewPager {
	private float mLastMotionX;
	private int edgeCheckEnabled = 1;
	private ViewPager viewPager;

	public AdsViewPager(Context context) {
		super(context);
		if (context instanceof MainActivity) {
			viewPager = ((MainActivity) context).getViewPager();
		}
	}

	public AdsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof MainActivity) {
			viewPager = ((MainActivity) context).getViewPager();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Outside MainActivity there is no outer pager, and this behaves as a plain ViewPager.
		if (viewPager == null) {
			return super.dispatchTouchEvent(ev);
		}
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			viewPager.requestDisallowInterceptTouchEvent(true);
			edgeCheckEnabled = 1;
			mLastMotionX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			// 滑到首页或末页边缘时，把事件交还给外层ViewPager
			if (edgeCheckEnabled == 1) {
				// Example: a down at x = 100 and a move to x = 110 on page 0 gives 10 > 5, so the
				// outer pager takes over. mLastMotionX is set only on down, so the distance is
				// measured from the gesture start.
				if (x - mLastMotionX > 5 && getCurrentItem() == 0) {
					edgeCheckEnabled = 0;
					viewPager.requestDisallowInterceptTouchEvent(false);
				}

				if (x - mLastMotionX < -5
						&& getCurrentItem() == (getAdapter().getCount() - 1)) {
					edgeCheckEnabled = 0;
					viewPager.requestDisallowInterceptTouchEvent(false);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			viewPager.requestDisallowInterceptTouchEvent(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			viewPager.requestDisallowInterceptTouchEvent(false);
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
