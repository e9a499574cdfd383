/*
 * Moves the reader to where an outline entry points. execute resolves the entry's action to a
 * section, loads that section and converts the action to a page index. handleResult registers the
 * section with EpubContext, sets the current section and page, then redraws the view if that page
 * is already cached, or else queues an EpubPageLoadTask that reuses the loaded section.
 */
package com.Zaltero.Mobile.ePub;

import com.zaltero.general.DpNative;
import com.zaltero.general.ObjectRef;

class EpubOutlineJumpTask extends ETask
{
	private EpubOutlineComponent.OutlineItem mItem;

	private EpubSection                      mSection;
	private int                              mSectionIndex;
	private int                              mPageIndex;
	
	public EpubOutlineJumpTask(EpubContext context, EpubOutlineComponent.OutlineItem item)
	{
		mContext = context;
		mType = EpubTask.TASK_OUTLINE_JUMP;
		
		mSection = null;
		mSectionIndex = 0;
		mPageIndex = 0;
		mItem = item;
	}

	@Override
	public boolean EqualTo(ETask task)
	{
		if (task.mType != EpubTask.TASK_OUTLINE_JUMP) {
			return false;
		}
		
		EpubOutlineJumpTask item = (EpubOutlineJumpTask)task;
		if (mItem != item.mItem) {
			return false;
		}
		
		return true;
	}
	
	public boolean execute()
	{
        ObjectRef docObj = mContext.mDocument.mDocumentObj;
        
        ObjectRef actionObj = DpNative.getBookmarkAction(docObj, mItem.mItemObj);
        ObjectRef sectionObj = DpNative.getSectionFromAction(docObj, actionObj);
        mErr = DpNative.startLoadingSection(docObj, sectionObj, null);
        // The page count is read only after the loading calls stop returning 8.
        while (mErr == 8) {
        	mErr = DpNative.continueLoadingSection(docObj, sectionObj, null);
        }
        int pageCount = DpNative.getSectionPageCount(docObj, sectionObj);
        mSectionIndex = DpNative.getSectionIndex(docObj, sectionObj);
        mSection = new EpubSection(sectionObj, mSectionIndex, pageCount);
        
        
        mPageIndex = DpNative.getPageIndexFromAction(docObj, actionObj, sectionObj);
        // A negative page index from the action falls back to the section's first page.
        if (mPageIndex < 0) {
        	mPageIndex = 0;
        }
        
        return (mErr == 0) ? true: false;
    }
	
	public boolean handleResult()
	{
		if (!super.handleResult()) return false;
		
		// add section to document section list, if exist already, close current section.
		if (mSection != null && !mContext.addSection(mSection)) {
			// When addSection refuses the section, the freshly loaded native section is closed and
			// mSection becomes null, so the page load task below looks the section up itself.
			DpNative.closeSection(mContext.mDocument.mDocumentObj, mSection.mSectionObj);
			mSection = null;
		}
		
		mContext.mCurSectionIndex = mSectionIndex;
		mContext.mCurPageIndex    = mPageIndex;

		mContext.mTaskService.removeTask(this);
		
        // begin task to load page.
        EpubPage page = mContext.getPage(mSectionIndex, mPageIndex);
        if (page == null) {
        	EpubPageLoadTask task = new EpubPageLoadTask(mContext, mSectionIndex, mPageIndex, mSection);
        	mContext.mTaskService.addTask(mContext, task);
        }
        else {
        	mContext.mViewEpub.invalidate();
        }

		return true;
	}

}
