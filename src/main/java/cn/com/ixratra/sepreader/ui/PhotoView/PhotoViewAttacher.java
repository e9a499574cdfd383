/*
 * Turns touches on an ImageView into reader actions: a single tap goes to the tap listener, a
 * horizontal fling at base scale asks the callbacks to turn the page, and a double tap or pinch
 * changes the scale and reports it through onChangeBitmap. The view itself is not transformed
 * here; the scale is only tracked and reported.
 */
package cn.com.ixratra.sepreader.ui.PhotoView;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * PDF页面的手势：单击、左右滑动翻页、双击与两指缩放（缩放后由阅读器按新比例重画页面）
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 2.0f;
	static final float MAX_SCALE = 3.0f;

	/** 单击 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/** 翻页与缩放 */
	public interface Callbacks {
		/** @param flingTo true 向后翻页，false 向前翻页 */
		void onFling(boolean flingTo);

		void onChangeBitmap(float scale);
	}

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;
	private Callbacks mCallbacks;
	/**
	 * mScale is the committed scale; mPendingScale follows a pinch in progress, and changeScale
	 * sets both together.
	 */
	private float mScale = MIN_SCALE;
	private float mPendingScale = MIN_SCALE;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2 a double tap zooms to 2, otherwise back to 1; a pinched scale of 3 also
				// returns to 1.
				changeScale(mScale < MID_SCALE ? MID_SCALE : MIN_SCALE);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only at scale 1 and when horizontal speed dominates; a leftward fling (negative
				// velocityX) passes true, the next page.
				if (mCallbacks != null && mScale <= MIN_SCALE && Math.abs(velocityX) > Math.abs(velocityY)) {
					mCallbacks.onFling(velocityX < 0);
					return true;
				}
				return false;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Each step multiplies and clamps to 1..3: 1.0 × 1.5 = 1.5, then × 2.5 = 3.75 is
				// held at 3.
				mPendingScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mPendingScale * detector.getScaleFactor()));
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				changeScale(mPendingScale);
			}
		});
	}

	private void changeScale(float scale) {
		mScale = scale;
		mPendingScale = scale;
		if (mCallbacks != null) {
			mCallbacks.onChangeBitmap(scale);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// The tap and fling detector sees events only while no pinch runs, so a pinch can't also
		// fire a fling or tap.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}
}
