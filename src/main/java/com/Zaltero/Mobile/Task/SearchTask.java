/*
 * Searches one page's text for a token and records the hits in the shared result, which also
 * chooses the page and the mode. If the result already holds an open page, that page is reused and
 * left open. Otherwise a page is loaded, parsed and closed here. In SH_PAGE_RECT mode the
 * rectangles of each hit are appended to mRects as one list. In SH_PAGE_COUNT mode the hits are
 * counted, and a nonzero count is stored in mShCounts under the page index.
 */
package com.Zaltero.Mobile.Task;

import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBText;
import com.Zaltero.Mobile.Task.EMB.AbsPageTask;
import com.Zaltero.Mobile.Task.Result.SHResult;

import java.util.LinkedList;

public class SearchTask<T extends SHResult> extends AbsPageTask<T>{

	public final static int SH_PAGE_COUNT=1,SH_PAGE_RECT=2;
	private String mToken;
	private EMBDoc mDoc;
	private T mResult;
	public SearchTask(EMBDoc doc,String token,T result)
	{
		mDoc=doc;
		mToken=token;
		mResult=result;
	}
	@Override
	public T execute() {
		EMBText text=new EMBText();
		int ret=-1;
		EMBPage page=mResult.mPage==null?new EMBPage():mResult.mPage;
		if(mResult.mPage==null)
		{
			ret=page.FePageLoad(mDoc, mResult.mPageIdx);
			if(ret==0)
			{
				// The static pause flag is cleared only for this parse and set again right after
				// it.
				EMBPage.isParsePause=false;
				ret=page.FePageStartParse(true);
				EMBPage.isParsePause=true;
				if(ret==0)
					ret=text.FeTextLoadPage(page);
			}
		}
		else
			ret=text.FeTextLoadPage(page);
		if(ret!=0)
		{
			if(mResult.mPage==null)
				page.FePageClose();
			// A failed load, parse or text load returns null instead of the result, and closes the
			// page only if it was opened here.
			return null;
		}
		ret=text.FeTextFindStart(mToken, 1, 0);
		int page_count=0;
		if(ret==0)
		{
			while (text.FeTextFindNext()) {
				ret=text.FeTextGetSchCount();
				if(ret>0){
					if(mResult.mSearchModel==SH_PAGE_RECT)
					{
						int index=text.FeTextGetSchResultIndex();
						ret=text.FeTextCountRects(index, ret);
						if(ret<=0)
							continue;
						LinkedList<FnRectF> rects = new LinkedList<FnRectF>();
						for(int i=0;i<ret;i++)
						{
							FnRectF rect=text.FeTextGetRectF(i);
							if(rect!=null)
								rects.add(rect);
						}
						mResult.mRects.add(rects);
					}
					if(mResult.mSearchModel==SH_PAGE_COUNT)
						page_count++;
				}
			}
			if(mResult.mSearchModel==SH_PAGE_COUNT)
			{
				if(page_count>0)
					mResult.mShCounts.put(mResult.mPageIdx,page_count);
			}
		}
		text.FeTextCloseTextPage();
		if(mResult.mPage==null)
			page.FePageClose();
		return mResult;
	}
	@Override
	public int getPageIndex() {
		return mResult.mPageIdx;
	}
	@Override
	public int page_compare(AbsPageTask task) {
		// Search tasks never count as duplicates, even on the same page.
		return 0;
	}

}
