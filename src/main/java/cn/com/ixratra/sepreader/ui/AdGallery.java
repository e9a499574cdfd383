/*
 * Gallery whose flings move exactly one item instead of scrolling freely.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告栏：一次滑动只翻一张
 */
@SuppressWarnings("deprecation")
public class AdGallery extends Gallery {
	public AdGallery(Context context) {
		super(context);
	}

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Rightward finger motion (e2 past e1) sends DPAD_LEFT, the previous item; leftward motion
		// or a null event sends DPAD_RIGHT.
		int keyCode = (e2 != null && e1 != null && e2.getX() > e1.getX())
				? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
