/*
 * Draws two pointer bitmaps and a set of highlight rectangles on the decorator layer, taking the
 * rectangles and both anchor points from the shared UserMoniter singleton. Nothing is drawn until
 * FaSetPointer supplies a bitmap, because the pointer's size sets every drawing offset. On each
 * draw the pointer positions are recomputed and their bounds are reported back to the monitor as
 * the allowed move area. releaseAllBuffer recycles the bitmap and clears the monitor.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Util.FaUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class UserView extends AbsDocComponent implements IBaseView 
{
	/**
	 * Rectangles from the monitor, refreshed on every draw, with lists keyed by an integer.
	 */
	Map<Integer, List<FnRectF>> mRects;
	private Bitmap mPointer;
	protected Paint mPaint;
	private BaseDocumnet mDoc;
	private PointF mPointerFirst;
	private PointF mPointerSecond;
	private UserMoniter mMoniter;
	/**
	 * Pointer bitmap size, cached by FaSetPointer and used to centre and offset both pointers.
	 */
	private int mPathWidth;
	private int mPathHeight;
	protected abstract PageDisplayState UserGetPageDisplayState();
	
	public UserView(BaseDocumnet host)
	{
		super(host);
		mDoc = host;
		mPointerFirst = new PointF();
		mPointerSecond = new PointF();
		mMoniter = UserMoniter.getInstance();
	
	}

	@Override
	public void drawOnDecorater(Canvas canvas) 
	{
		if(mPointer != null)
		{
			float effectScale = docview.getDocDrawer().getEffectScale();
			// While a scale effect is active (value above zero) only a log line is written;
			// pointers and rectangles appear only at an effect scale of zero or less.
			if(effectScale > 0 )
			{
				FaUtil.v("scaleing----------USER------" + effectScale);
			}
			else{
				mRects = mMoniter.getmRects();
				FnPointF lPointLT = mMoniter.getLTPoint();
				FnPointF lPointRB = mMoniter.getRBPoint();
				// Pointers and rectangles are drawn only when the monitor holds rectangles and both points.
				if(mRects != null && lPointLT != null && lPointRB != null){
				setPointerPoint(lPointLT,lPointRB);
				canvas.drawBitmap(mPointer, mPointerFirst.x, mPointerFirst.y, null);
				canvas.drawBitmap(mPointer, mPointerSecond.x, mPointerSecond.y, null);
				// Rectangles are painted with mPaint, the paint given to FaSetPaint.
				drawRects(canvas);
				}
			}
		}
	}

	@Override
	public void releaseAllBuffer() 
	{
		if(mPointer != null)
			mPointer.recycle();
		mMoniter.FaClean();
	}
	
	public void FaSetPaint(Paint aPaint){
		mPaint = aPaint;
	}
	
	public void FaSetPointer(Bitmap aPointer){
		mPointer = aPointer;
		mPathWidth = mPointer.getWidth();
		mPathHeight = mPointer.getHeight();
	}
	
	protected void setPointerPoint(FnPointF aPointLT,FnPointF aPointRB)
	{
		if(mPointerFirst != null && mPointerSecond != null && mPointer != null){
			// Worked example with a 20x30 pointer: LT (100,200) places the first pointer at
			// (90,170), centred horizontally with its bottom edge on the point; RB (300,400)
			// places the second at (290,400), hanging below the point.
			mPointerFirst.x = aPointLT.x - (mPathWidth >> 1);
			mPointerFirst.y = aPointLT.y - mPathHeight;
			mPointerSecond.x = aPointRB.x -(mPathWidth >> 1);
			mPointerSecond.y = aPointRB.y;
			// The allowed move areas are the two pointer bitmaps' own bounds, e.g.
			// (90,170)-(110,200) for the first pointer above.
			UserMoniter.getInstance().setAllowMoveArea(new FnRectF(mPointerFirst.x,mPointerFirst.y,mPointerFirst.x + mPathWidth,mPointerFirst.y +mPathHeight), new FnRectF(mPointerSecond.x,mPointerSecond.y,mPointerSecond.x + mPathWidth,mPointerSecond.y +mPathHeight));
		}
	}
	
	private void drawRects(Canvas canvas)
	{
		// Every rectangle in every list is drawn; the key is only logged.
		Set<Map.Entry<Integer, List<FnRectF>>> lEntry =  mRects.entrySet();
		for(Map.Entry<Integer, List<FnRectF>>entry : lEntry)
		{
			FaUtil.te("key = " + entry.getKey() + "\tvalue = " + entry.getValue());
			for(FnRectF drawRect :entry.getValue())
			{
				canvas.drawRect(new RectF(drawRect.mLeft, drawRect.mTop,drawRect.mRight, drawRect.mBottom), mPaint);
			}
		}
	}
	
}
