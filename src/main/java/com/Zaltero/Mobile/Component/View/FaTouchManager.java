/*
 * Wraps an Android GestureDetector and forwards recognised gestures to an IFaTouchManager
 * listener, and forwards confirmed single taps also to an optional annotation listener.
 * onTouchEvent feeds each event to the detector first, then asks the listener whether to
 * intercept. Both listeners are read when each callback runs, so swapping them takes effect for
 * later gestures; a null listener means gestures go unreported.
 */
package com.Zaltero.Mobile.Component.View;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.Zaltero.Mobile.Component.Core.AnnotOpLis;

public class FaTouchManager 
{
	private GestureDetector mGestureListener;
	private IFaTouchManager mListener ;
	private Context mContext;
	private AnnotOpLis mATListener;
	
	/**
	 * Return codes of onTouchEvent: dispatch normally or intercept.
	 */
	public static final int TOUTH_DISPATCHER = 0;
	public static final int TOUCH_INTERCEPT = 1;
	public interface IFaTouchManager{
		public int FaOnTouchEvent(MotionEvent event);
		public void FaOnDoubleTap(MotionEvent event);
		public void FaOnScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY);
		public void FaLongPress(MotionEvent event);
		public void FaOnSingleTapConfirmed(MotionEvent ev);
	}
	
	
	private class MyGestureLis extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The view listener is told before the annotation listener; either may be absent.
			if(mListener != null)
			{
				mListener.FaOnSingleTapConfirmed(e);
			}
			if(mATListener != null)
			{
				mATListener.FaOnSingleTapConfirmed(e);
			}
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) 
		{
			if(mListener != null)
			{
				mListener.FaOnScroll(e1, e2, distanceX, distanceY);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) 
		{
			if(mListener != null)
			{
				mListener.FaOnDoubleTap(e);
			}
			return super.onDoubleTap(e);
		}


		@Override
		public void onLongPress(MotionEvent e) 
		{
			if(mListener != null)
			{
				mListener.FaLongPress(e);
			}
			super.onLongPress(e);
		}
		
	}
	
	
	public FaTouchManager(Context context,IFaTouchManager listener)
	{
		mContext = context;
		mGestureListener = new GestureDetector(mContext,new MyGestureLis());
		mListener = listener;
	}
	
	public int onTouchEvent(MotionEvent event)
	{
		// The detector sees every event, whatever the listener later answers.
		mGestureListener.onTouchEvent(event);
		if(mListener != null )
		{
			// Any listener value other than TOUCH_INTERCEPT, such as 5, is folded into
			// TOUTH_DISPATCHER.
			return (mListener.FaOnTouchEvent(event) == TOUCH_INTERCEPT)? TOUCH_INTERCEPT : TOUTH_DISPATCHER;
		}
		else{
			return TOUTH_DISPATCHER;
		}
	}
	
	public void setListener(IFaTouchManager aListener)
	{
		mListener = aListener;
	}
	
	public void FaSetAnnotListener(AnnotOpLis aLisOpLis)
	{
		mATListener = aLisOpLis;
	}
}
