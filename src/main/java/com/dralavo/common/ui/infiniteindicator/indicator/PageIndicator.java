/*
 * Declares the contract for a page indicator that also listens to a ViewPager's page changes,
 * binds to a pager, optionally at a starting page, and can be given another page-change listener.
 */
package com.dralavo.common.ui.infiniteindicator.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	public enum IndicatorType {
		DEFAULT,
		ANIM_LINE,
		ANIM_CIRCLE,
	}

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
