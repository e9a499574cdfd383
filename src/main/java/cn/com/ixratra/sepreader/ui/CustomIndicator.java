/*
 * Row of dots, one per item, centred horizontally; the dot at currentPosition is white, the rest
 * gray, and each setter redraws.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告栏下方的圆点指示器：每张广告一个点，当前一张为实心
 */
public class CustomIndicator extends View {
	private int count;
	private int currentPosition;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomIndicator(Context context) {
		this(context, null);
	}

	public CustomIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinimumHeight((int) (12 * getResources().getDisplayMetrics().density));
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Radius is a quarter of the height and centres are 3r apart, leaving a gap of r. Width
		// 300, height 40, count 3 gives r 10, step 30, dots at 120, 150, 180.
		float r = getHeight() / 4f;
		float step = r * 3;
		float x = (getWidth() - step * (count - 1)) / 2f;
		// Count 0 draws nothing; a position outside 0..count-1 leaves every dot gray.
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPosition ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}
