/*
 * Renders a reflowed page into a bitmap. execute creates a DIB of the requested size, fills it
 * with 0xFFFFFFFF, and starts rendering through an EMBRenderHelper that is given the render start
 * negated as its point; for example, start (100,50) becomes (-100,-50). A finished render is
 * copied into an Android Bitmap, converted to 565 when possible, and the DIB is destroyed. While
 * FPDFERR_TOBECONTINUED is reported, the DIB is kept in mHelper and stepAction continues the
 * render. The DIB is destroyed when the render finishes, when it fails, or when it is cancelled
 * partway.
 */
package com.Zaltero.Mobile.Task.EMB;

import android.graphics.Bitmap;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.EMBDIB;
import com.Zaltero.Mobile.Native.EMBReflow;
import com.Zaltero.Mobile.Native.EMBRenderHelper;
import com.Zaltero.Mobile.Native.EMBUtil;
import com.Zaltero.Mobile.Native.FnNative;
import com.Zaltero.Mobile.Task.EMB.Result.PageReflowRenderResult;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.EMBServiceHelper;

public class PageReflowRenderTask extends AbsPageTask<PageReflowRenderResult> {
	EMBReflow reflow;
	EMBHelperParameter parameter;
	/**
	 * Set in execute and read by needContinue and stepAction to reach the DIB of an unfinished
	 * render, so execute must run first.
	 */
	private EMBRenderHelper mHelper;
	
	public PageReflowRenderTask(EMBReflow reflow,
			EMBHelperParameter parameter) {
		this.reflow = reflow;
		this.parameter = parameter;
	}

	@Override
	public int getPageIndex() {
		return parameter.pageindex;
	}

	@Override
	public PageReflowRenderResult execute() {
		PageReflowRenderResult result = new PageReflowRenderResult();
		result.parameter = parameter;
		EMBDIB dib = new EMBDIB(parameter.dib_sizex, parameter.dib_sizey);
		int ret = dib.FeBitmapCreate();
		// If the DIB cannot be created, its error code is returned with no bitmap and no render
		// attempted.
		if (ret != 0) {
			result.ret = ret;
			return result;
		}
		EMBUtil util = new EMBUtil();
		util.FeMemset(dib, 0xFFFFFFFF);
		mHelper = new EMBRenderHelper(
				dib,
				new FnPoint(-parameter.render_startx, -parameter.render_starty),
				new FnPoint(parameter.page_sizex, parameter.page_sizey));
		ret = reflow.FeReflowStartRender(mHelper);
		if (ret == 0) {
			Bitmap bitmap = util.FeDIB2AndroidBitmap(dib);
			// When conversion produces a bitmap, the unconverted one is recycled; otherwise the
			// unconverted bitmap is returned instead.
			Bitmap b565 = EMBServiceHelper.converttoBitmap565(bitmap);
			if (b565 != null) {
				bitmap.recycle();
				result.bitmap = b565;
			} else
				result.bitmap = bitmap;
			dib.FeBitmapDestroy();
		} else {
			// 8: rendering not finished yet, keep the DIB
			if(ret != FnNative.FPDFERR_TOBECONTINUED){
				dib.FeBitmapDestroy();
			}
		}
		result.ret = ret;
		return result;
	}

	@Override
	public boolean needContinue(PageReflowRenderResult lastRet) {
		// On cancel, the DIB is destroyed only if the render is still unfinished, because finished
		// and failed renders have already destroyed it.
		if(!continue_){
			if(lastRet.ret == FnNative.FPDFERR_TOBECONTINUED)
				mHelper.getmDIB().FeBitmapDestroy();
			return false;
		}
		
		if(lastRet.ret == FnNative.FPDFERR_TOBECONTINUED)
			return true;
		return false;
	}

	@Override
	public PageReflowRenderResult stepAction(PageReflowRenderResult lastRet) {
		lastRet.ret = reflow.FeReflowContinueRender();
		if(lastRet.ret == 0){
			EMBUtil util = new EMBUtil();
			Bitmap bitmap = util.FeDIB2AndroidBitmap(mHelper.getmDIB());
			if (bitmap != null) {
				Bitmap b565 = EMBServiceHelper.converttoBitmap565(bitmap);
				if (b565 != null) {
					bitmap.recycle();
					lastRet.bitmap = b565;
				} else
					lastRet.bitmap = bitmap;
			} else{
				// A finished render that yields no bitmap is reported as -1.
				lastRet.ret = -1;
			}
			mHelper.getmDIB().FeBitmapDestroy();
		} else{
			if(lastRet.ret != FnNative.FPDFERR_TOBECONTINUED){
				mHelper.getmDIB().FeBitmapDestroy();
			}
		}
		return lastRet;
	}

	private int view_compare(PageReflowRenderTask task) {
		// Tasks with equal parameters score 3, and all others score 0.
		return (task.parameter.equals(parameter)) ? 3
				: 0;
	}

	@Override
	public String toString() {
		return "PageReflowRenderTask:"+parameter;
	}

	@Override
	public int page_compare(AbsPageTask task) {
		if (task instanceof PageReflowRenderTask) {
			return view_compare((PageReflowRenderTask) task);
		} else
			return 0;
	}

}
