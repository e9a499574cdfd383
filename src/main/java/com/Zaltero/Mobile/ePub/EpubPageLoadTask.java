/*
 * Loads and renders one page of one section into a bitmap, then publishes it to EpubContext.
 * execute skips cached pages and out-of-range indices, loads the section if none was supplied or
 * cached, opens the page and draws it into a recycled or new bitmap of the context's page size.
 * handleResult closes what was opened on failure or when the section has since closed; on success
 * it stores section and page, notifies, redraws and trims cached pages.
 */
package com.Zaltero.Mobile.ePub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.zaltero.general.DpNative;
import com.zaltero.general.ObjectRef;

class EpubPageLoadTask extends ETask
{
	private int  mSectionIndex;
	private int  mPageIndex;
	
	private EpubSection mSection;
	/**
	 * True only when execute loaded the section itself; the cleanup paths close the native section
	 * only in that case.
	 */
	private boolean     mNewSection;
	private EpubPage    mPage;

	public boolean      mbUPAction = false;
	
	public EpubPageLoadTask(EpubContext context, int section, int page, EpubSection secttion)
	{
		mNewSection = false;
		mSection = null;
		mPage = null;
		
		mContext = context;
		mType = EpubTask.TASK_PAGE_LOAD;
		mSectionIndex = section;
		mPageIndex = page;
		mSection = secttion;
	}

	@Override
	public boolean EqualTo(ETask task)
	{
		if (task.mType != EpubTask.TASK_PAGE_LOAD) {
			return false;
		}
		
		EpubPageLoadTask item = (EpubPageLoadTask)task;
		if (mSectionIndex != item.mSectionIndex || mPageIndex != item.mPageIndex) {
			return false;
		}
		
		return true;
	}
	
	public boolean execute()
	{
		EpubPage page = mContext.getPage(mSectionIndex, mPageIndex);
		if (page != null) {
			// mErr is set to -100 so handleResult takes its failure branch and removes the task.
			mErr = -100;
			return false;
		}

		if (mSectionIndex >= mContext.mDocument.mSectionCount) {
			mErr = -100;
			return false;
		}

		// get or load section
		if (mSection == null) {
			mSection = mContext.getSection(mSectionIndex, false);
		}
		if (mSection == null) {
			// load section
            ObjectRef docObj = mContext.mDocument.mDocumentObj;
		    ObjectRef sectionObj = DpNative.getSection(docObj, mSectionIndex);
		    mErr = DpNative.startLoadingSection(docObj, sectionObj, null);
		    while (mErr == 8) {
		    	mErr = DpNative.continueLoadingSection(docObj, sectionObj, null);
		    }
		    int pageCount = DpNative.getSectionPageCount(docObj, sectionObj);
		    mSection = new EpubSection(sectionObj, mSectionIndex, pageCount);
		    mNewSection = true;
		}
		// Example: a section with 12 pages accepts page indices 0 to 11; asking for page 12 closes
		// a section this task just loaded and fails.
		if (mPageIndex >= mSection.mPageCount) {
			if (mNewSection) {
				DpNative.closeSection(mContext.mDocument.mDocumentObj, mSection.mSectionObj);
				mSection = null;
			}
			mErr = -100;
			return false;
		}
		
		// load page
        ObjectRef pageObj = DpNative.loadPage(mContext.mDocument.mDocumentObj, mSection.mSectionObj, mPageIndex);
        mPage = new EpubPage(pageObj, mPageIndex);
        
        // init bitmap
        mPage.mBitmap = mContext.getRecycleBitmap();
		if (mPage.mBitmap == null) {
			System.out.println("&&&&&&&&&& Bitmap.createBitmap &&&&&&&&&&&&&");
			mPage.mBitmap = Bitmap.createBitmap(mContext.mPageWidth, mContext.mPageHeight, Bitmap.Config.ARGB_8888);
		}
		
        // clear the bitmap and fill the background color
        Canvas canvas = new Canvas(mPage.mBitmap);
        Paint paint = new Paint();
        // Clearing first matters because a recycled bitmap still holds the previous page's pixels.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        paint.setColor(mContext.mBackgroundColor);
        canvas.drawRect(new Rect(0, 0, mPage.mBitmap.getWidth(), mPage.mBitmap.getHeight()), paint);
        
        // build matrix
        Matrix matrix = new Matrix();
        Rect displayRect = new Rect(0, 0, mContext.mPageWidth, mContext.mPageHeight);
        DpNative.getPageDisplayingMatrix(mPage.mPageObj, displayRect, 0, matrix);
        
        // render page to bitmap
        ObjectRef pageRenderObj = new ObjectRef();
        mErr = DpNative.startRenderingPage(mPage.mBitmap, mPage.mPageObj, matrix, 0, null, null, pageRenderObj);
        while (mErr == 8) {
        	mErr = DpNative.continueRenderingPage(pageRenderObj, null);
        }
        DpNative.stopRenderingPage(pageRenderObj);
        
		return (mErr == 0) ? true: false;
    }
	
	public boolean handleResult()
	{
		if (!super.handleResult()) return false;
		
		if (mErr != 0) {
			if (mPage != null) {
				// Only what this task opened is closed: the page if execute created one, and the
				// section only when mNewSection is set.
				if (mPage.mPageObj != null) {
				    DpNative.closePage(mPage.mPageObj);
				    mPage = null;
				}
			}
			
			if (mSection != null && mNewSection) {
				DpNative.closeSection(mContext.mDocument.mDocumentObj, mSection.mSectionObj);
				mSection = null;
			}
	        mContext.mTaskService.removeTask(this);
		}
		else if (mSection.mClosed) {
			// The section was closed while this task ran, so the freshly rendered page is
			// discarded instead of being attached to it.
			DpNative.closePage(mPage.mPageObj);
	        mContext.mTaskService.removeTask(this);
		}
		else { 			
			// addSection refusing means the context already holds a section for this index, so
			// this duplicate and its page are closed.
			if (mNewSection && !mContext.addSection(mSection)) {
				DpNative.closePage(mPage.mPageObj);
				
				DpNative.closeSection(mContext.mDocument.mDocumentObj, mSection.mSectionObj);
				
	    		// While the document is open (mDocStatus 1, as EpubInitTask sets it) the task
	    		// stays queued with mStatus reset to 0 and the registered section; otherwise it is
	    		// removed.
	    		if (mContext.mDocStatus == 1) {
	    			// retry with the section that is already in the list
	    			mSection = mContext.getSection(mSectionIndex, false);
	    			mNewSection = false;
	    			mPage = null;
	    			mStatus = 0;
	    		}
	    		else {
	    			mSection = null;
	    			mNewSection = false;
	    			mPage = null;
	    			mContext.mTaskService.removeTask(this); 
	    		}
			}
			else if (!mContext.addPage(mSectionIndex, mPage)) {
				// The context already caches this page index, so the copy just rendered is closed.
				DpNative.closePage(mPage.mPageObj);
				
				mNewSection = false;
				mPage = null;
		        mContext.mTaskService.removeTask(this);
			}
			else {
				// On success the listener is told first, then the view is redrawn, the task
				// removed and cached pages trimmed around the current position through
				// recycleUnusedPage.
				mContext.mViewEpub.mAppViewListener.onPageChange(mPageIndex);
				mContext.mViewEpub.invalidate();
				mContext.mTaskService.removeTask(this);
				mContext.recycleUnusedPage(false);				
				
		        // notify the listener once the pending color change is shown
				if (mContext.mStatusChanging) {
		        	mContext.mStatusChanging = false;
		        	mContext.mViewEpub.mAppViewListener.setColorChanged();
		        }
			return true;		
		  }	
		}
		
		return false;
	}
}
