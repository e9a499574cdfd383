/*
 * Loads a page of a document and, if asked, starts parsing it, returning the loaded EMBPage in the
 * result for the caller to use. Parsing is incremental: execute starts it, needContinue returns
 * true while the last code is FPDFERR_TOBECONTINUED, and each stepAction advances the parse by one
 * step. When parsing was requested, a final nonzero code closes the page and clears result.page.
 */
package com.Zaltero.Mobile.Task.EMB;

import android.util.Log;

import com.Zaltero.Mobile.Native.AbsEMB;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.FnNative;
import com.Zaltero.Mobile.Task.EMB.Result.PageResult;

public class PageInitTask extends AbsPageTask<PageResult>{
	EMBDoc doc;
	int pageindex;
	boolean textonly;
	/**
	 * When false, execute only loads the page and needContinue stops at once, so the page is
	 * returned even if loading failed.
	 */
	boolean withParse;
	
	public PageInitTask(EMBDoc doc, int pageindex, boolean textonly, boolean withparse){
		this.doc = doc;
		this.pageindex = pageindex;
		this.textonly = textonly;
		this.withParse = withparse;
	}
	
	public PageInitTask(EMBDoc doc, int pageindex){
		this.doc = doc;
		this.pageindex = pageindex;
		this.textonly = false;
		this.withParse = true;
	}
	
	@Override
	public PageResult execute() {
		PageResult result = new PageResult();
		EMBPage p = new EMBPage();
		int ret = p.FePageLoad(doc, pageindex);
		if(ret == 0){
			if(withParse)
				ret = p.FePageStartParse(textonly);
		} else{
			Log.v("EMBTask", "PageInitTask doc=" + doc + ",address=" + doc.getmDocAddress() + ",pageindex=" + pageindex + ",err=" + ret);
		}
		// ret is 0 here only if the load succeeded and the parse, when requested, did not report
		// an error or an unfinished state.
		if(ret == 0){
			AbsEMB.OOM_Recovered = true;
		}
		result.ret = ret;
		result.page = p;
		return result;
	}
	
	@Override
	public boolean needContinue(PageResult lastRet) {
		if(!withParse)
			return false;
		// When continue_ is cleared, the page is left in the result as it is, without being
		// closed.
		if(!continue_){
			Log.e("EMBTask", "page init task somebody set continue to false");
			return false;
		}
		// 8: parsing not finished yet
		if(lastRet.ret == FnNative.FPDFERR_TOBECONTINUED)
			return true;
		if(lastRet.ret != 0){
			lastRet.page.FePageClose();
			lastRet.page = null;
		}
		return false;
	}

	@Override
	public PageResult stepAction(PageResult lastRet) {
		lastRet.ret = lastRet.page.FePageContinueParse();
		return lastRet;
	}

	@Override
	public int getPageIndex() {
		return pageindex;
	}

	@Override
	public String toString() {
		return "PageTask:" + getPageIndex();
	}

	/**
	 * Any two init tasks score 3, whatever their document or page index.
	 */
	@Override
	public int page_compare(AbsPageTask task) {
		if(task instanceof PageInitTask){
			return 3;
		}else
			return 0;
	}

}
