package com.Zaltero.Mobile.Extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * this class is to display the component to draw a line, a path or a rectangle on the view.
 *
 */
public class DrawView extends View implements IDrawViewUser {

	/**
	 * Points of the current path stroke; FaDrawPath rebuilds this Path but never touches
	 * mPathList.
	 */
	protected Path			mPath;
	protected List<PointF> mPathList;
	protected PointF		mStartPoint;
	protected PointF		mEndPoint;
	protected RectF			mRect;
	protected boolean		mIsFirstPoint;//whether drawing the first point of a line
	protected Paint			mPaint;//painting entity
	protected int			mDrawWay;//0:line 1:path 2:rect
	protected DrawViewListener	mListener;//listen to the drawing action
	protected float		mRectWidth,mRectHeight;//rectangle' width and height
	public DrawView(Context context, AttributeSet attrs,int DefStyle) {
		super(context, attrs,DefStyle);
		FaClear();
	}
	public DrawView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DrawView(Context context){
		this(context,null,0);
	}
	
	public void onDraw(Canvas canvas) {
		// With no paint set, nothing is drawn, not even the background fill, so a cleared view
		// shows nothing.
		if(mPaint!=null){
			canvas.drawColor(0x22CCCCCC);
			switch(mDrawWay){
			case DRAWTYPE_LINE:
				if(null!=mStartPoint&&null!=mEndPoint){
					canvas.drawLine(mStartPoint.x, mStartPoint.y, mEndPoint.x, mEndPoint.y, mPaint);
				}
				break;
			case DRAWTYPE_PATH:
				if(null!=mPath)
					canvas.drawPath(mPath, mPaint);
				break;
			case DRAWTYPE_RECT:
				if(null!=mRect)
					canvas.drawRect(mRect, mPaint);
				break;
			}
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
	    float y = event.getY();
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	if(mDrawWay==DRAWTYPE_PATH){
	    		 // mPathList is emptied only by FaClear, so it keeps the points of every stroke
	    		 // since then, and each release hands the whole list on.
	    		 mPathList.add(new PointF(x, y));
	    		 mPath.moveTo(x, y);
	    		 invalidate();
	    	}else if(mDrawWay==DRAWTYPE_LINE){
				// A line takes two taps. The first tap-down sets the start, its release raises
				// mIsFirstPoint, and the next tap-down sets the end.
				if(!mIsFirstPoint){
					mStartPoint = new PointF(x,y);
				}else{
					mEndPoint = new PointF(x,y);
				}
			}else if(mDrawWay==DRAWTYPE_RECT){
				mRect = calculateRectFByPoint(x,y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(mDrawWay==DRAWTYPE_PATH){
				mPathList.add(new PointF(x, y));
			 	mPath.lineTo(x, y);
			 	invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(mDrawWay==DRAWTYPE_PATH){
				if(null!=mListener)
					mListener.SavePath(mPathList);
			}else if(mDrawWay==DRAWTYPE_LINE){
				if(!mIsFirstPoint)
					mIsFirstPoint = true;
				else{
					// Resetting the flag makes the third tap begin a new line.
					mIsFirstPoint = false;
					invalidate();
					if(null!=mListener)
						mListener.SaveLine(mStartPoint, mEndPoint);
				}
					
			}else if(mDrawWay==DRAWTYPE_RECT){
				invalidate();
				if(null!=mListener)
					mListener.SaveRect(mRect);
			}
			break;
	    }
	    // True for every action, so this view keeps getting MOVE and UP after its DOWN.
	    return true; 
	}
	/**
	 * calculate the rectangle whose top-left corner is the given coordinate
	 * @param x x axis pt
	 * @param y y axis pt
	 * @return return a RectF object
	 */
	protected RectF calculateRectFByPoint(float x,float y)
	{
	    // The rectangle has a fixed size, with its top-left at the touch. For example, a touch at
	    // (10,20) with 100x50 gives (10,20,110,70).
	    return new RectF(x,y,x+mRectWidth,y+mRectHeight);
	}
	/**
	 * set a listener to listen to the painting action with the component DrawView
	 * @param listener
	 * @see DrawViewListener
	 */
	public void FaSetDrawViewSaveListener(DrawViewListener listener){
		mListener = listener;
	}
	/**
	 * set the rect's width and height
	 * @param width rect's width
	 * @param height rect's height
	 */
	public void FaSetRectWH(int width, int height){
		mRectWidth = width;
		mRectHeight = height;
	}
	public void FaClear(){
			mPath = new Path();
			mPathList = new LinkedList<PointF>();
			mIsFirstPoint = false;
			mStartPoint = new PointF();	
			mEndPoint = new PointF();	
			mRect = new RectF();
			// -1 matches no DRAWTYPE, so touches draw nothing until a way is set.
			mDrawWay = -1;
			mPaint = null;
			invalidate();
	}
	@Override	public int FaGetCurrentDrawWay(){
		return mDrawWay;
	}
	
	@Override public Paint FaGetCurrentPaint(){
		return mPaint;
	}
	
	@Override public void FaSetCurrentDrawWay(int drawType) {
		mDrawWay = drawType;
	}
	
	@Override public void FaSetCurrentPaint(Paint paint){
		mPaint = paint;
	}
	
	@Override public void FaDrawLine(PointF Start, PointF End,Paint paint){
		mDrawWay = DRAWTYPE_LINE;
		// The given objects are kept as they are, so later changes to them show on the next
		// redraw.
		mStartPoint = Start;
		mEndPoint = End;
		mPaint = paint;
		invalidate();
	}
	
	@Override public void FaDrawPath(PointF[] points, Paint paint){
		mDrawWay = DRAWTYPE_PATH;
		mPath.reset();
		// points needs at least one element. close() joins the last point back to the first.
		mPath.moveTo(points[0].x, points[0].y);
		for(int i=1;i<points.length;i++){
			mPath.lineTo(points[i].x, points[i].y);
		}
	    mPath.close();
	    mPaint = paint;
	    invalidate();
	}
	@Override public void FaDrawRect(RectF rect, Paint paint){
		mDrawWay = DRAWTYPE_RECT;
		mRect = rect;
		mPaint = paint;
	    invalidate();
	}
}
