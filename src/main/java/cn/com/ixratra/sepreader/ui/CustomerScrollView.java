/*
 * ScrollView whose vertical offset is capped at maxscrollheight; -1, the default, or any negative
 * value means no cap.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 最多只能向下滚动给定高度的ScrollView（书架顶部的搜索栏可以被推出屏幕，书架本身留在屏幕上）
 */
public class CustomerScrollView extends ScrollView {
	private int maxscrollheight = -1;

	public CustomerScrollView(Context context) {
		super(context);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxscrollheight(int maxscrollheight) {
		this.maxscrollheight = maxscrollheight;
		// Applying a new cap below the current offset pulls the view back at once.
		if (maxscrollheight >= 0 && getScrollY() > maxscrollheight) {
			scrollTo(getScrollX(), maxscrollheight);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Example: with cap 200, scrollTo(0, 350) lands at 200.
		if (maxscrollheight >= 0 && y > maxscrollheight) {
			y = maxscrollheight;
		}
		super.scrollTo(x, y);
	}
}
