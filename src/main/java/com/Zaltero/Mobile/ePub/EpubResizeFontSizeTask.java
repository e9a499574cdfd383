/*
 * Reapplies layout parameters after a font or page size change and works out where reading
 * resumes. execute passes the context's font size and page dimensions to EpubNative for EPUB
 * content, or to TxtNative (which also takes the text color) otherwise. It then either reloads the
 * current section in bookmark mode or resolves mActionObj to a section and page. handleResult
 * registers any loaded section, removes the task, and outside bookmark mode records the position
 * and either signals readyToFinish or queues an EpubPageLoadTask.
 */
package com.Zaltero.Mobile.ePub;

import android.util.Log;

import com.zaltero.general.DpNative;
import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.TxtNative;

class EpubResizeFontSizeTask extends ETask
{
	private int mPageIndex;
	private int mSectionIndex;
	private EpubSection mSection;
	private EpubDocument mDocument;
	private ObjectRef    mActionObj;
	private boolean      mbBookMark;
	
	public EpubResizeFontSizeTask(EpubContext context, EpubDocument doc, ObjectRef actionObj, 
			                      int curSectionIndex, boolean bm)
	{
		mSectionIndex = 0;
		mPageIndex = 0;
		mSection = null;
		mbBookMark = false;

		mContext = context;
		mType = EpubTask.TASK_RESIZE_FONT;
		
		mDocument = doc;
		mSectionIndex = curSectionIndex;
		mActionObj = actionObj;
		mbBookMark = bm;
	}

	@Override
	public boolean EqualTo(ETask task)
	{
		if (task.mType != EpubTask.TASK_RESIZE_FONT) {
			return false;
		}
		
		EpubResizeFontSizeTask item = (EpubResizeFontSizeTask)task;
		// Duplicates are matched on the document alone; the section, action and bookmark flag are
		// not compared.
		if (mDocument != item.mDocument) {
			return false;
		}
		
		return true;
	}
	
	public boolean execute()
	{
		Log.v("epub","resizefont exec " + mContext.mPageWidth + ", " + mContext.mPageHeight);
		if(mContext.mIsEpubFormat)
		{
			mErr = EpubNative.setDocLayoutParams(mDocument.mDocumentObj, mDocument.mFontObj,
					mContext.mFontSize, mContext.mPageWidth, mContext.mPageHeight, 
		             16, 1, true);
		}
		else
		{
			mErr = TxtNative.setDocLayoutParams(mDocument.mDocumentObj, mDocument.mFontObj,
					mContext.mFontSize, mContext.mPageWidth, mContext.mPageHeight, 
		              16, 1, mContext.mTextColor, true);
		}
		
		// In bookmark mode the section at mSectionIndex is reloaded under the new layout and
		// mPageIndex stays 0; handleResult then leaves the current position and page loading
		// alone.
		if (mbBookMark) {
			//Load section
	        ObjectRef docObj = mDocument.mDocumentObj;
		    ObjectRef sectionObj = DpNative.getSection(docObj, mSectionIndex);
		    mErr = DpNative.startLoadingSection(docObj, sectionObj, null);
		    while (mErr == 8) {
		    	mErr = DpNative.continueLoadingSection(docObj, sectionObj, null);
		    }
		    int pageCount = DpNative.getSectionPageCount(docObj, sectionObj);
		    mSection = new EpubSection(sectionObj, mSectionIndex, pageCount);  
		}
		else {
			// location page and section index
	        if (mActionObj != null) {
		        ObjectRef sectionObj = DpNative.getSectionFromAction(mDocument.mDocumentObj, mActionObj);
		        if (sectionObj != null) {
		        	DpNative.getSectionLoadingProgress(mDocument.mDocumentObj, sectionObj);
		        	mErr = DpNative.startLoadingSection(mDocument.mDocumentObj, sectionObj, null);
		        	while (mErr == 8) {
		        		mErr = DpNative.continueLoadingSection(mDocument.mDocumentObj, sectionObj, null);
		        	}
		         
		            int pageCount = DpNative.getSectionPageCount(mDocument.mDocumentObj, sectionObj);
		            mSection = new EpubSection(sectionObj, mSectionIndex, pageCount);  
		            // A negative page index falls back to page 0 without touching the context; a
		            // valid one is written to the context here and again in handleResult.
		            mPageIndex = DpNative.getPageIndexFromAction(mDocument.mDocumentObj, mActionObj, sectionObj);
		            
		            if (mPageIndex < 0 ) {
		            	mPageIndex = 0;
		            }
		            else {
		                mContext.mCurSectionIndex = mSectionIndex;
		                mContext.mCurPageIndex = mPageIndex;
		            }
		        }
		        else {
		        	mPageIndex = 0;
		        }
	        }
	        else  {
	        	mPageIndex = 0;
	        }
			
	        // Only the action path reports a native failure; bookmark mode returns true whatever
	        // mErr holds.
	        return (mErr == 0) ? true: false; 
		}	        
        return true;
    }
	
	public boolean handleResult()
	{
		if (!super.handleResult()) return false;

		if (mSection != null && !mContext.addSection(mSection)) {
			DpNative.closeSection(mDocument.mDocumentObj, mSection.mSectionObj);
			mSection = null;
		}

		mContext.mTaskService.removeTask(this);

		if (!mbBookMark){
		    mContext.mCurSectionIndex = mSectionIndex;
		    mContext.mCurPageIndex    = mPageIndex;

			// When mBOutApp is set no page is loaded, and the listener gets readyToFinish instead.
			if (mContext.mBOutApp) {
				mContext.mViewEpub.mAppViewListener.readyToFinish();
			}
			else {
	            // begin task to load page.
		        EpubPageLoadTask task = new EpubPageLoadTask(mContext, mSectionIndex, mPageIndex, mSection);
		        mContext.mTaskService.addTask(mContext, task);
			}
		}
		
		return true;
	}
}
