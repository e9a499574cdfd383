/*
 * Restyles the open document with the context's text colour, then reloads the current page. For
 * ePub the colour goes in as user CSS applied by the native engine; for plain text it is passed in
 * the layout settings. handleResult records the position and queues a page load for it.
 */
package com.Zaltero.Mobile.ePub;

import com.zaltero.general.EpubNative;
import com.zaltero.general.TxtNative;

class EpubChangeColorTask extends ETask
{
    private EpubDocument mDocument;
    private int          mSectionIndex;
    private int          mPageIndex;
    
    public EpubChangeColorTask(EpubContext context, EpubDocument document, int sectionIndex, int pageIndex)
    {
        mContext = context;
        mType = 7;
        mDocument = document;
        mSectionIndex = sectionIndex;
        mPageIndex = pageIndex;
    }
    
    /**
     * Returns false for every task, including other colour changes, so no two of these ever count
     * as equal.
     */
    public boolean EqualTo(ETask task)
    {
        if (task.mType == 7)
        {
            EpubChangeColorTask t = (EpubChangeColorTask)task;
        }
        return false;
    }
    
    public boolean execute()
    {
        if (mContext.mIsEpubFormat){
			
			// avoid a page break before H1
			String pageBreak = "H1{page-break-before:avoid;}";
			
			// Only the low 24 bits of the colour are kept, dropping alpha: 0xFF336699 becomes
			// *{color:#336699}. %06x pads smaller values, so 0x0000FF becomes 0000ff.
			String css = "*{color:#"
			+ String.format("%06x", mContext.mTextColor & 0x00FFFFFF)
			+ "}";
			css += pageBreak;
			mErr = EpubNative.SetUserCSSStyles(mDocument.mDocumentObj, css);
			
			mErr = EpubNative.SetCSSStylesPriority(mDocument.mDocumentObj, 1, 2, 0);
			mErr = EpubNative.ApplyCSSStyles(mDocument.mDocumentObj);
        }
        else
            mErr = TxtNative.setDocLayoutParams(mDocument.mDocumentObj,
												mDocument.mFontObj, mContext.mFontSize,
												mContext.mPageWidth, mContext.mPageHeight, 0x10, 1,
												mContext.mTextColor, false);
        
        if (mErr != 0)
            return false;
        
        return true;
    }
	
    public boolean handleResult()
    {
        if (!super.handleResult())
            return false;
        
        mContext.mTaskService.removeTask(this);
        mContext.mCurSectionIndex = mSectionIndex;
        mContext.mCurPageIndex = mPageIndex;
        // The page load gets a null section, so it takes the section from the context or parses it
        // again after the style change.
        EpubPageLoadTask pageLoadTask = new EpubPageLoadTask(mContext,
															 mSectionIndex, mPageIndex, null);
        mContext.mTaskService.addTask(mContext, pageLoadTask);
        
        return true;
    }
}
