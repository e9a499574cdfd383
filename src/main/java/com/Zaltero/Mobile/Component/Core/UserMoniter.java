/*
 * Holds one process-wide text selection: the page index, rectangles grouped under integer keys,
 * the selected text, the from and to indexes, and two rectangles marking the draggable handle
 * areas. FaClean resets the indexes to -1 and the references to null. getLTPoint and getRBPoint
 * derive the selection's corners from the rectangles stored under mFrom and mTo.
 */
package com.Zaltero.Mobile.Component.Core;

import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

import java.util.List;
import java.util.Map;

/**
 * 标注数据监视器，全局监视
 * 
 *
 */
public class UserMoniter {
	private static UserMoniter mMoniter = null;
	protected int mPageIdx;
	protected Map<Integer, List<FnRectF>> mRects;
	protected String mContent;
	protected int mFrom;
	protected int mTo;
	protected FnRectF mLT;
	protected FnRectF mRB;

	public synchronized static UserMoniter getInstance() {
		if (mMoniter == null) {
			mMoniter = new UserMoniter();
		}
		return mMoniter;
	}

	private UserMoniter() {
	}
	
	public void FaClean(){
		mPageIdx = -1;
		mRects = null;
		mContent = null;
		mTo = -1;
		mFrom = -1;
		mRB = null;
		mLT = null;
	}

	public int getmPageIdx() {
		return mPageIdx;
	}

	public void setmPageIdx(int mPageIdx) {
		this.mPageIdx = mPageIdx;
	}

	public Map<Integer, List<FnRectF>> getmRects() {
		return mRects;
	}

	public void setmRects(Map<Integer, List<FnRectF>> mRects) {
		this.mRects = mRects;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public int getmFrom() {
		return mFrom;
	}

	public void setmFrom(int mFrom) {
		this.mFrom = mFrom;
	}

	public int getmTo() {
		return mTo;
	}

	public void setmTo(int mTo) {
		this.mTo = mTo;
	}

	public void setAllowMoveArea(FnRectF lt,FnRectF rb){
		mLT = lt;
		mRB = rb;
	}
	
	public FnRectF getmLT(){
		return mLT;
	}
	
	public FnRectF getmRB(){
		return mRB;
	}
	
	public FnPointF getLTPoint(){
		if (mFrom < 0 || mMoniter.getmRects() == null || mMoniter.getmRects().size() == 0) {
			return null;
		}
		float l = Float.MAX_VALUE;
		float t = Float.MAX_VALUE; 
		// Left and top are the minimums over the rectangles at key mFrom; for example, rectangles
		// (10,20)-(30,40) and (5,25)-(15,45) give (5,20).
		for (FnRectF r : mMoniter.getmRects().get(mFrom)) {
			l = Math.min(l, r.mLeft);
			t = Math.min(t, r.mTop);
		}
		return new FnPointF(l, t);
	}
	
	public FnPointF getRBPoint(){
		if (mTo < 0 || mMoniter.getmRects() == null || mMoniter.getmRects().size() == 0) {
			return null;
		}
		// The maximums start at 0, so the returned corner never has negative coordinates.
		float r = 0; 
		float b = 0; 
		for (FnRectF t : mMoniter.getmRects().get(mTo)) {
			r = Math.max(r, t.mRight);
			b = Math.max(b, t.mBottom);
		}
		return new FnPointF(r, b);
	}
}
