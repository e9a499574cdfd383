/*
 * Opens a document on the task queue, runs it through EpubDRM with the given account and password,
 * and on success publishes it to the shared EpubContext. execute does the loading and DRM work and
 * records mErr. handleResult then either installs the document, signals docLoadSuccess and queues
 * an EpubPageLoadTask for the requested section and page, or removes itself and reports mErr
 * through occurError.
 */
package com.Zaltero.Mobile.ePub;

import com.zaltero.general.DpNative;

class EpubInitTask extends ETask
{
	private EpubDocument mDocument;
	private int          mPageIndex;
	private int          mSectionIndex;
	private String       mAccount;
	private String       mPassword;
	
	public EpubInitTask(EpubContext context, int section, int page, String account, String password)
	{
		mContext = context;
		mType = EpubTask.TASK_INIT;
		
		mSectionIndex = section;
		mPageIndex = page;
		mDocument = new EpubDocument();
		mAccount = account;
		mPassword = password;
	}

	@Override
	public boolean EqualTo(ETask task)
	{
		if (task.mType != EpubTask.TASK_INIT) {
			return false;
		}
		EpubInitTask item = (EpubInitTask)task;
		
		// Two init tasks count as duplicates when they target the same section and page; account
		// and password are not compared.
		if (mSectionIndex != item.mSectionIndex || mPageIndex != item.mPageIndex) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean canCancel()
	{
		return false;
	}
	
	public boolean execute()
	{
		mErr = mDocument.loadDocument(mContext);
		if (mErr != 0) {
			mDocument.closeDocument(mContext, true);
			return false;
		}
		
		EpubDRM epubDRM = new EpubDRM();
		epubDRM.DRMInit(mContext, mDocument, mAccount, mPassword);
		mErr = epubDRM.DrmProcess();
		
		// On a nonzero DRM result the document is closed here, so handleResult never publishes a
		// half-open document.
		if (mErr != 0) {			
			mDocument.closeDocument(mContext, false);
		}
		else {
			mDocument.mSectionCount = DpNative.getSectionCount(mDocument.mDocumentObj);
		}
		
		return (mErr == 0) ? true: false;
	}
	
	public boolean handleResult()
	{
		if (!super.handleResult()) return false;

		if (mErr == 0) {
			mContext.mDocument = mDocument;
			mContext.mDocStatus = 1;
			mContext.mViewEpub.mAppViewListener.docLoadSuccess();

			mContext.mTaskService.removeTask(this);
			// The task removes itself before any page load is queued. A section index past the
			// count (for example section 5 of a 3-section document) leaves the document loaded
			// with no page task.
			if (mSectionIndex < mDocument.mSectionCount) {
				EpubPageLoadTask task = new EpubPageLoadTask(mContext, mSectionIndex, mPageIndex, null);
				mContext.mTaskService.addTask(mContext, task);
			}
		}
		else {
			mContext.mTaskService.removeTask(this);			
			mContext.mViewEpub.mAppViewListener.occurError(mErr);
		}

		return true;
	}

}
