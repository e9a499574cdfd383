/*
 * A lazily created single instance holds two shared Paint objects, used for search highlights and
 * annotations. Both paints start blue at alpha 100. The annotation paint also has anti-aliasing,
 * dither and a 4-pixel stroke. setATPaint switches the annotation paint between that alpha and
 * fully transparent.
 */
package com.Zaltero.Mobile.Component;

import android.graphics.Color;
import android.graphics.Paint;

public class Paints
{
	private static Paints mPaints = null;
	
	private Paint mSHPaint = new Paint();
	private Paint mATPaint ;
	
	/**
	 * Created on first call; every later call returns the same instance.
	 */
	public static Paints getInstance()
	{
		if (mPaints == null) mPaints = new Paints();
		return mPaints;
	}
	
	private Paints()
	{
		mSHPaint.setColor(Color.BLUE);
		mSHPaint.setAlpha(100);
		
		mATPaint = new Paint();
		mATPaint.setColor(Color.BLUE);
		mATPaint.setAlpha(100);
		mATPaint.setDither(true);
		mATPaint.setAntiAlias(true);
		mATPaint.setStrokeWidth(4.0f);
	}

	public Paint getSHPaint()
	{
		return mSHPaint;
	}

	public Paint getATPaint()
	{
		return mATPaint;
	}

	/**
	 * Replacing a Paint here does not affect objects that already hold the old reference.
	 */
	public void setmSHPaint(Paint mSHPaint)
	{
		this.mSHPaint = mSHPaint;
	}

	public void setmATPaint(Paint mATPaint)
	{
		this.mATPaint = mATPaint;
	}
	
	/**
	 * When true, alpha becomes 0, so annotations draw invisibly. When false, alpha returns to 100.
	 */
	public void setATPaint(boolean isOpacity)
	{
		if (mATPaint != null) {
			mATPaint.setAlpha(isOpacity ? 0:100);
		}
	}
}
