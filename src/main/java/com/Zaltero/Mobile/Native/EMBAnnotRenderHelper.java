/*
 * Render helper for annotations that carries an action code, a count, and either an index array or
 * a single index, alongside the DIB and render area it passes to EMBRenderHelper.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnPoint;

public class EMBAnnotRenderHelper extends EMBRenderHelper {
	private int mAction;
	private int mCount;
	private int[] mIndex;
	private int mIdx;
	/**
	 * The flag is static, so one value set anywhere applies to every instance, and it starts as
	 * true.
	 */
	public static boolean mIsAnnotRenderPause = true;
	public EMBAnnotRenderHelper(EMBDIB dib, FnPoint renderPoint,
			FnPoint renderSize,int action,int count,int[] idx) {
		super(dib, renderPoint, renderSize);
		mAction = action;
		mCount = count;
		mIndex = idx;
	}
	
	public EMBAnnotRenderHelper(EMBDIB dib, FnPoint renderPoint,
			FnPoint renderSize,int action,int count,int idx) {
		super(dib, renderPoint, renderSize);
		mAction = action;
		mCount = count;
		mIdx = idx;
	}
	
	public int getmAction() {
		return mAction;
	}
	
	public int getmCount() {
		return mCount;
	}
	
	public int[] getmIndex() {
		return mIndex;
	}
	
	public int getmIdx() {
		return mIdx;
	}
}
