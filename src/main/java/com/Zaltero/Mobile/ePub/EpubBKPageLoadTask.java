/*
 * Loads and renders one page of one section into a bitmap, then hands the page to the shared
 * context. execute does the native work: it applies layout settings, reuses a parsed section from
 * the context or parses the section itself, then loads the page and draws it. handleResult then
 * files the section and page into the context. On any failure it closes what this task opened and
 * drops itself from the task service.
 */
package com.Zaltero.Mobile.ePub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;

import com.zaltero.general.DpNative;
import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.TxtNative;

class EpubBKPageLoadTask extends ETask
{
    private int         mSectionIndex;
    private int         mPageIndex;
    /**
     * True when execute parsed the section itself; only then does this task close the section on
     * failure, while a section obtained from the context is left open.
     */
    private boolean     mNewSection;
    
    private EpubSection mSection;
    private EpubPage    mPage;
    
    public boolean      mbUPAction;
    private EpubDocument mDocument;
    public EpubBKPageLoadTask(EpubContext context, EpubDocument doc, int sectionIndex, int pageIndex, EpubSection section)
    {
        mNewSection = false;
        mSection = null;
        mPage = null;
        mbUPAction = false;
        mDocument = null;
        
        mContext = context;
        // Type 2 identifies this task class; EqualTo checks it before casting.
        mType = 2;
        mSectionIndex = sectionIndex;
        mPageIndex = pageIndex;
        mSection = section;
        mDocument = doc;
        
    }
    
    /**
     * Two page loads match when they target the same section and page index, whichever section
     * object they carry; a task of another type never matches.
     */
    public boolean EqualTo(ETask task)
    {
        if (task.mType == 2)
        {
            EpubBKPageLoadTask t = (EpubBKPageLoadTask)task;
            if (mSectionIndex == t.mSectionIndex && mPageIndex == t.mPageIndex)
                return true;
        }
        return false;
    }
    
    public boolean execute()
    {
        // A page already held by the context needs no load; -100 marks this skip and the other
        // non-native failures in this method.
        EpubPage cur = mContext.getPage(mSectionIndex, mPageIndex);
        if (cur != null){
            mErr = -100;
            return false;
        }
        
        if (mSectionIndex >= mContext.mDocument.mSectionCount){
            mErr = -100;
            return false;
        }
        
        if (mContext.mIsEpubFormat)
            mErr = EpubNative.setDocLayoutParams(mDocument.mDocumentObj, mDocument.mFontObj, mContext.mFontSize,  mContext.mPageWidth,
                                                 mContext.mPageHeight, 0x10, 1, true);
        else
            mErr = TxtNative.setDocLayoutParams(mDocument.mDocumentObj, mDocument.mFontObj, mContext.mFontSize,  mContext.mPageWidth,
                                                mContext.mPageHeight, 0x10, 1, mContext.mTextColor, true);
        if (mErr != 0)
            return false;
        
        // Get Parsed Section
        if (mSection == null)
            mSection = mContext.getSection(mSectionIndex, false);
        
        // A section is parsed afresh when none is cached or when the context is in the middle of a
        // status change.
        if (mSection == null || mContext.mStatusChanging)
        {
            ObjectRef o = DpNative.getSection(mContext.mDocument.mDocumentObj, mSectionIndex);
            mErr = DpNative.startLoadingSection(mContext.mDocument.mDocumentObj, o, null);
            // Code 8 is treated as not finished, so the loader is called again until it returns
            // anything else; only 0 counts as success.
            while (mErr == 8)
                mErr = DpNative.continueLoadingSection(mContext.mDocument.mDocumentObj, o, null);
            
            int pc = DpNative.getSectionPageCount(mContext.mDocument.mDocumentObj, o);
            mSection = new EpubSection(o, mSectionIndex, pc);
            // mNewSection is set before the error check so that handleResult closes the section
            // even when loading failed.
            mNewSection = true;
            if (mErr != 0)
                return false;
        }
	
		Log.v("epub", "****** section: " + mSection + "  ****");
        
        if (mPageIndex < mSection.mPageCount)
        {
            ObjectRef o = DpNative.loadPage(mContext.mDocument.mDocumentObj, mSection.mSectionObj, mPageIndex);
            mPage = new EpubPage(o, mPageIndex);
            
            // A recycled bitmap from the context is preferred; a new ARGB_8888 bitmap the size of
            // the page is made only when none is free.
            mPage.mBitmap = mContext.getRecycleBitmap();
            if (mPage.mBitmap == null)
            {
                System.out.println("&&&&&&&&&& Bitmap.createBitmap &&&&&&&&&&&&&");
                mPage.mBitmap = Bitmap.createBitmap(mContext.mPageWidth, mContext.mPageHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(mPage.mBitmap);
            Paint newPaint = new Paint();
            // The bitmap is cleared first because a recycled one can still hold an earlier page,
            // then filled with the background colour over its full size.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            newPaint.setColor(mContext.mBackgroundColor);
            canvas.drawRect(new Rect(0, 0, mPage.mBitmap.getWidth(), mPage.mBitmap.getHeight()), newPaint);
            
            Matrix matrix = new Matrix();
            Rect r = new Rect(0, 0, mContext.mPageWidth, mContext.mPageHeight);
            // The matrix maps the page onto the full page rectangle starting at 0,0.
            DpNative.getPageDisplayingMatrix(mPage.mPageObj, r, 0, matrix);
            
            ObjectRef cache = new ObjectRef();
            mErr = DpNative.startRenderingPage(mPage.mBitmap, mPage.mPageObj, matrix, 0, null, null, cache);
            
            // Rendering resumes while the native side reports 8, as with section loading.
            while (mErr == 8)
            {
                mErr = DpNative.continueRenderingPage(cache, null);
            }
            // The render cache is released whether rendering succeeded or not.
            DpNative.stopRenderingPage(cache);
            
            if (mErr != 0)
                return false;
            else
                return true;
        }
        else
        {
            // The page index is past the end of the section, for example index 5 in a section of 5
            // pages. A section parsed here is closed at once and the load is abandoned.
            if (mNewSection)
            {
                DpNative.closeSection(mContext.mDocument.mDocumentObj, mSection.mSectionObj);
                mSection = null;
            }
            mErr = -100;
            return false;
        }
    }
    
    public boolean handleResult()
    {
        if(!super.handleResult()) {
            return false;
        }
        
        // On failure, the page and any section this task parsed are closed before the task leaves
        // the service.
        if(mErr != 0)
        {
            if (mPage != null && mPage.mPageObj != null)
            {
                DpNative.closePage(mPage.mPageObj);
                mPage = null;
            }
            if (mSection != null)
            {
                if (mNewSection == true)
                {
                    DpNative.closeSection(mContext.mDocument.mDocumentObj, mSection.mSectionObj);
                    mSection = null;
                }
            }
            
            mContext.mTaskService.removeTask(this);
            return false;
        }
        
        // If the section has been marked closed, the rendered page is discarded.
        if (mSection.mClosed)
        {
            DpNative.closePage(mPage.mPageObj);
            mContext.mTaskService.removeTask(this);
            return false;
        }
        
        if (mNewSection)
        {
            // A freshly parsed section must be accepted by the context before its page can be
            // added; if it is refused, both native objects are closed.
            if (!mContext.addSection(mSection))
            {
                DpNative.closePage(mPage.mPageObj);
                DpNative.closeSection(mContext.mDocument.mDocumentObj, mSection.mSectionObj);
                if (mContext.mDocStatus == 1)
                {
                    // Reuse the already parsed section and keep the task queued for another run
                    mSection = mContext.getSection(mSectionIndex, false);
                    mNewSection = false;
                    mPage = null;
                    // Status returns to 0, the value every task starts with.
                    mStatus = 0;
                    return false;
                }
                mSection = null;
                mNewSection = false;
                mPage = null;
                
                mContext.mTaskService.removeTask(this);
                return false;
            }
        }
        
        // If the context refuses the page, only the page is closed; the section is left open.
        if (!mContext.addPage(mSectionIndex, mPage)){
            DpNative.closePage(mPage.mPageObj);
            mNewSection = false;
            mPage = null;
            
            mContext.mTaskService.removeTask(this);
            return false;
        }
        
		// On success the listener hears of the new page index and the view redraws. The task then
		// leaves the service, and the context may recycle pages it no longer needs.
		mContext.mViewEpub.mAppViewListener.onPageChange(mPageIndex);
        
        mContext.mViewEpub.invalidate();
        mContext.mTaskService.removeTask(this);
        mContext.recycleUnusedPage(false);
        
        return true;
    }
}
