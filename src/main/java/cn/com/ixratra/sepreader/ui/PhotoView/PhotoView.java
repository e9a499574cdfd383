/*
 * Image view for one reader page that also draws the time and a battery icon in its lower right
 * corner. A PhotoViewAttacher built in the constructor takes every touch, and the two setters pass
 * the tap listener and page callbacks straight to it.
 */
package cn.com.ixratra.sepreader.ui.PhotoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示一页PDF的视图：页面图片，右下角的电量图标与时间；手势交给PhotoViewAttacher
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher mAttacher;
	private Bitmap mBattery;
	private String mTime = "";
	private int screenWidth;
	private int screenHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mAttacher = new PhotoViewAttacher(this);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	public void setCallbacks(PhotoViewAttacher.Callbacks callbacks) {
		mAttacher.setCallbacks(callbacks);
	}

	/** 换页：null 表示先清空，等新页面画好 */
	public void setBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	/**
	 * Positive screen sizes keep the overlay inside the screen when the view is larger; 0 uses the
	 * view's own size.
	 */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void batteyChanged(Bitmap battery) {
		mBattery = battery;
		invalidate();
	}

	public void curTimeChanged(String time) {
		mTime = time == null ? "" : time;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = screenWidth > 0 ? Math.min(screenWidth, getWidth()) : getWidth();
		int h = screenHeight > 0 ? Math.min(screenHeight, getHeight()) : getHeight();
		// Drawn after the page: the text ends 8 px from the right edge with its baseline half a
		// text height above the bottom, and the battery sits 8 px to its left, its bottom on that
		// baseline.
		float y = h - mPaint.getTextSize() / 2;
		float x = w - mPaint.measureText(mTime) - 8;
		canvas.drawText(mTime, x, y, mPaint);
		if (mBattery != null && !mBattery.isRecycled()) {
			canvas.drawBitmap(mBattery, x - mBattery.getWidth() - 8, y - mBattery.getHeight(), null);
		}
	}
}
