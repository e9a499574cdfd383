/*
 * Renders a region of a loaded page into a bitmap, for display or as a thumbnail. execute builds a
 * DIB of the requested size, pairs it with the page in an EMBView through an EMBRenderHelper given
 * the negated render start, fills the DIB, and starts rendering. A finished render is copied into
 * an Android Bitmap, converted to 565 when possible, and the DIB is destroyed. An unfinished
 * render keeps the DIB inside mView, so stepAction can continue it while needContinue sees
 * FPDFERR_TOBECONTINUED. The mustRefresh and thumbnail flags are only copied into the result.
 */
package com.Zaltero.Mobile.Task.EMB;

import android.graphics.Bitmap;
import android.util.Log;

import com.Zaltero.Mobile.Component.View.FaViewAnnot;
import com.Zaltero.Mobile.Native.AbsEMB;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.EMBDIB;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBRenderHelper;
import com.Zaltero.Mobile.Native.EMBUtil;
import com.Zaltero.Mobile.Native.EMBView;
import com.Zaltero.Mobile.Native.FnNative;
import com.Zaltero.Mobile.Task.EMB.Result.ViewResult;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.EMBServiceHelper;

public class PageViewTask extends AbsPageTask<ViewResult>{
	EMBHelperParameter parameter;
	EMBPage page;
	boolean mustrefresh = false;
	boolean isthumbnail = false;
	/**
	 * Set in execute and used by needContinue, stepAction and getViewRect, so execute must run
	 * before any of them.
	 */
	private EMBView mView;
	
	public PageViewTask(EMBHelperParameter param, EMBPage page, boolean mustRefresh, boolean isthumbnail){
		this.parameter = param;
		this.page = page;
		this.mustrefresh = mustRefresh;
		this.isthumbnail = isthumbnail;
	}

	@Override
	public ViewResult execute() {
		ViewResult result = new ViewResult();
		result.param = parameter;
		result.bitmap = null;
		result.mustRefresh = mustrefresh;
		result.isthumbnail = isthumbnail;
		EMBUtil util = new EMBUtil();
		EMBHelperParameter param = parameter;
		EMBDIB dib = new EMBDIB(param.dib_sizex, param.dib_sizey);
		EMBRenderHelper helper = new EMBRenderHelper(dib, new FnPoint(-param.render_startx, -param.render_starty), new FnPoint(param.page_sizex, param.page_sizey));
		// The view is built before the DIB is created, so mView exists even when creation fails
		// and execute returns early.
		mView = new EMBView(helper, page);
		int ret = dib.FeBitmapCreate();
		if (ret != 0) {
			result.ret = ret;
			return result;
		}
		// The DIB is filled only after it has been created successfully, and before rendering
		// starts.
		util.FeMemset(dib, 0xFFFFFFFF);
		result.ret = mView.FeRenderPageStart();
		if (result.ret == 0) {
			// A completed render resets AbsEMB.oom_times and sets AbsEMB.OOM_Recovered.
			// PageInitTask also sets that flag when a page loads and parses.
			AbsEMB.oom_times = 0;
			AbsEMB.OOM_Recovered = true;
			Bitmap bitmap = util.FeDIB2AndroidBitmap(dib);
			Bitmap b565 = EMBServiceHelper.converttoBitmap565(bitmap);
			if (b565 != null) {
				bitmap.recycle();
				result.bitmap = b565;
			} else
				result.bitmap = bitmap;
			dib.FeBitmapDestroy();
		} else {
			// 8: rendering not finished yet, keep the DIB
			if (result.ret != FnNative.FPDFERR_TOBECONTINUED) {
				dib.FeBitmapDestroy();
			}
		}
		return result;
	}

	@Override
	public int getPageIndex() {
		return page.getmPageIdx();
	}

	@Override
	public boolean needContinue(ViewResult lastRet) {
		// On cancel, an unfinished render is cancelled first; then the DIB is destroyed in every
		// case.
		if(!continue_){
			if(lastRet.ret == FnNative.FPDFERR_TOBECONTINUED)
				mView.FeRenderPageCancel();
			mView.getmHelper().getmDIB().FeBitmapDestroy();
			return false;
		}
		
		if(lastRet.ret == FnNative.FPDFERR_TOBECONTINUED)
			return true;
		return false;
	}

	@Override
	public ViewResult stepAction(ViewResult lastRet) {
		// Continues the render one step; a finished render is converted and its DIB destroyed,
		// while an unfinished one keeps the DIB for the next step.
		int ret = mView.FeRenderPageContinue();
		if(ret ==  0){
			Log.v("jar","render finish!");
			EMBUtil util = new EMBUtil();
			Bitmap bitmap = util.FeDIB2AndroidBitmap(mView.getmHelper().getmDIB());
			if (bitmap != null) {
				Log.v("jar","render continue bitmap != null!");
				Bitmap b565 = EMBServiceHelper.converttoBitmap565(bitmap);
				if (b565 != null) {
					bitmap.recycle();
					lastRet.bitmap = b565;
				} else
					lastRet.bitmap = bitmap;
			} else{
				Log.v("jar","render continue bitmap == null!");
				// A finished render that yields no bitmap is reported as -1.
				ret = -1;
			}
			mView.getmHelper().getmDIB().FeBitmapDestroy();
		} else{
			if(ret != FnNative.FPDFERR_TOBECONTINUED){
				Log.v("jar","render continue error");
				mView.getmHelper().getmDIB().FeBitmapDestroy();
			}
		}
		Log.v("jar","render continue ~");
		lastRet.ret = ret;
		return lastRet;
	}
	
	/**
	 * Builds the rectangle from the helper's render point and size; for example, point (10,20) and
	 * size (300,400) give left 10, top 20, right 310, bottom 420.
	 */
	public FnRect getViewRect(){
		FnRect r = new FnRect();
		FnPoint p = mView.getmHelper().getmRenderPoint();
		r.mLeft = p.x;
		r.mTop = p.y;
		p = mView.getmHelper().getmRenderSize();
		r.mRight = r.mLeft + p.x;
		r.mBottom = r.mTop + p.y;
		return r;
	}
	
	/**
	 * Tasks with equal parameters score 3, and all others score 0.
	 */
	private int view_compare(PageViewTask task) {
		return (task.parameter.equals(parameter)) ? 3
				: 0;
	}

	@Override
	public String toString() {
		// For example, page 3 at size 800 by 600 with start 0,0 gives "ViewTask:3_800,600_0,0"; a
		// null page or parameter leaves its part out.
		StringBuilder sb = new StringBuilder("ViewTask:");
		if(page != null){
			sb.append(page.getmPageIdx());
		}
		sb.append("_");
		if(parameter != null){
			sb.append(parameter.page_sizex);
			sb.append(",");
			sb.append(parameter.page_sizey);
			sb.append("_");
			sb.append(parameter.render_startx);
			sb.append(",");
			sb.append(parameter.render_starty);
		}
		return sb.toString();
	}

	@Override
	public int page_compare(AbsPageTask task) {
		if (task instanceof PageViewTask) {
			return view_compare((PageViewTask) task);
		} else
			return 0;
	}

}
