/*
 * Queued, non-cancellable task that closes an EpubDocument and, on success, removes itself and the
 * remaining tasks, marks the context DOC_CLOSED and tells the view's listener it is ready to
 * finish.
 */
package com.Zaltero.Mobile.ePub;

class EpubDocumentCloseTask extends ETask {
	private EpubDocument mDocument;
	public EpubDocumentCloseTask(EpubContext context,
			EpubDocument document) {
		mContext = context;
		mType = 5;
		mDocument = document;
	}

	@Override
	public boolean canCancel() {
		return false;
	}

	@Override
	public boolean EqualTo(ETask task) {
		boolean equal = false;
		// Two close tasks match when they target the same document object.
		if (task.mType == 5) {
			EpubDocumentCloseTask ctask = (EpubDocumentCloseTask)task;
			if ( mDocument == ctask.mDocument) {
				equal = true;
			}
		}
		
		return equal;
	}

	@Override
	public boolean execute() {

		if (mDocument != null) {
			try {
				mErr = mDocument.closeDocument(mContext, false);
			} catch (Exception e) {
				System.out.println("$$$$$$$$$$$$$ close 0 $$$$$$$$$$");
			}
		}

		return (mErr == 0);
	}

	@Override
	public boolean handleResult() {
		// Nothing below runs unless the base class accepts the result.
		if (!super.handleResult())
			return false;
		
		mContext.mTaskService.removeTask(this);
		mContext.mTaskService.removeAllTask(true);
		mContext.mDocStatus = EpubContext.DOC_CLOSED;
		mContext.mViewEpub.mAppViewListener.readyToFinish();
		return true;
	}

}
