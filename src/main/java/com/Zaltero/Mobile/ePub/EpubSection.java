/*
 * Tracks one loaded section: its native object, its page count and the pages currently cached for
 * it. Tasks add rendered pages through addPage, which rejects a second page with the same index.
 * recycleUnusedPage trims the cache relative to the context's current section and page.
 */
package com.Zaltero.Mobile.ePub;

import com.zaltero.general.DpNative;
import com.zaltero.general.ObjectRef;

import java.util.ArrayList;

class EpubSection
{
	public ObjectRef mSectionObj;
	public int       mPageCount;
	public int       mSectionIndex;
    public boolean   mClosed;
	
	public ArrayList<EpubPage> mPageList = new ArrayList<EpubPage>();
	
	public EpubSection(ObjectRef section, int sectionIndex, int pageCount)
	{
		mClosed = false;
		mSectionObj = section;
		mSectionIndex = sectionIndex;
		mPageCount = pageCount;
	}
	
	public int getPageCount(EpubContext context)
	{
		return mPageCount;
	}
	
	public EpubPage getPage(int index)
	{
		EpubPage page = null;
		int size = mPageList.size();
		for(int i=0; i<size; i++){
			if (mPageList.get(i).mPageIndex == index) {
				page = mPageList.get(i);
				break;
			}
		}
		return page;
	}
	
	public boolean addPage(EpubPage page)
	{
		EpubPage pageExist = getPage(page.mPageIndex);
		if (pageExist == null) {
			mPageList.add(page);
			return true;
		}
		return false;
	}
	
	public void closeSection(EpubContext context)
	{
		// mClosed is set before the native close so EpubPageLoadTask can drop pages rendered for a
		// section that has since been closed.
		mClosed = true;
		
		DpNative.closeSection(context.mDocument.mDocumentObj, mSectionObj);
		mSectionObj = null;
	}
	
	public void recycleUnusedPage(EpubContext context, boolean bDocClose)
	{
		if (mSectionIndex != context.mCurSectionIndex || bDocClose) {
			//close all
			int size = mPageList.size();
			for (int i = 0; i < size; i++) {
				mPageList.get(i).closePage(context);
		    }
			mPageList.clear();
			return;
		}
		
		//close pages more than one away from the current page
		ArrayList<EpubPage>removeList = new ArrayList<EpubPage>();
		int size = mPageList.size();
		for (int i =0; i < size; i++) {
			// Example: with current page 5, pages 4, 5 and 6 stay cached while 3 and 7 are closed;
			// removal waits until after the loop so indices stay valid while iterating.
			if (Math.abs(mPageList.get(i).mPageIndex - context.mCurPageIndex) > 1) {
				mPageList.get(i).closePage(context);
				removeList.add(mPageList.get(i));
			}	
		}
		mPageList.removeAll(removeList);
		removeList.clear();
	}
}
