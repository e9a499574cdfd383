/*
 * Builds a reflow of an already loaded page at a given width and fit height, returning the
 * EMBReflow and its page size. Parsing is incremental: execute allocates the reflow page and
 * starts the parse, needContinue returns true while FPDFERR_TOBECONTINUED is reported, and
 * stepAction continues the parse. On success the reflow is handed over in result.reflow; on any
 * other error the reflow page is destroyed here.
 */
package com.Zaltero.Mobile.Task.EMB;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBReflow;
import com.Zaltero.Mobile.Native.FnNative;
import com.Zaltero.Mobile.Task.EMB.Result.ReflowResult;

public class PageReflowTask extends AbsPageTask<ReflowResult>{
	EMBPage page;
	int width;
	int fitheight;
	/**
	 * Holds the reflow between execute and later steps.
	 */
	EMBReflow mReflow;
	
	public PageReflowTask (EMBPage page, int width, int fitheight){
		this.page = page;
		this.width = width;
		this.fitheight = fitheight;
	}
	
	@Override
	public int getPageIndex() {
		return page.getmPageIdx();
	}

	@Override
	public ReflowResult execute() {
		ReflowResult result = new ReflowResult();
		mReflow = new EMBReflow(page);
		boolean ret = mReflow.FeReflowAllocPage();
		// Stays -1 when allocation fails, so that failure reports -1 with no reflow in the result.
		int err = -1;
		if(ret){
			err = mReflow.FeReflowStartParse(width, fitheight);
			if(err == 0){
				result.reflow = mReflow;
				FnPoint p = mReflow.FeReflowGetPageSize();
				result.size = p;
			} else{
				// 8: parsing not finished yet, keep the reflow page
				if(err != FnNative.FPDFERR_TOBECONTINUED){
					mReflow.FeReflowDestroyPage();
				}
			}
		}
		result.ret = err;
		return result;
	}

	@Override
	public boolean needContinue(ReflowResult lastRet) {
		if(!continue_){
			// On cancel only a reflow page whose parse is still unfinished is destroyed; a
			// finished one was handed out and a failed one is already destroyed.
			if(lastRet.ret == FnNative.FPDFERR_TOBECONTINUED)
				mReflow.FeReflowDestroyPage();
			return false;
		}
		
		if(lastRet.ret == FnNative.FPDFERR_TOBECONTINUED)
			return true;
		return false;
	}

	@Override
	public ReflowResult stepAction(ReflowResult lastRet) {
		lastRet.ret = mReflow.FeReflowContinueParse();
		if(lastRet.ret == 0){
			lastRet.reflow = mReflow;
			FnPoint p = mReflow.FeReflowGetPageSize();
			lastRet.size = p;
		} else if(lastRet.ret != FnNative.FPDFERR_TOBECONTINUED){
			mReflow.FeReflowDestroyPage();
		}
		return lastRet;
	}

	@Override
	public String toString() {
		return "PageReflowTask:"+page.getmPageIdx()+","+width+","+fitheight;
	}

	/**
	 * Any two reflow tasks score 3, whatever their page or size.
	 */
	@Override
	public int page_compare(AbsPageTask task) {
		if (task instanceof PageReflowTask) {
			return 3;
		} else
			return 0;
	}

}
