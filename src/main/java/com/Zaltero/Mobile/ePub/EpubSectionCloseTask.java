/*
 * Closes one section's native object on the task queue, using the document reference captured at
 * construction, then clears the section's reference. The task cannot be cancelled, and duplicates
 * are matched by the same EpubSection instance.
 */
package com.Zaltero.Mobile.ePub;

import com.zaltero.general.DpNative;
import com.zaltero.general.ObjectRef;

class EpubSectionCloseTask extends ETask
{
	private EpubSection mSection;
	private ObjectRef mDocumentObj;
	
	public EpubSectionCloseTask(EpubContext context, ObjectRef document, EpubSection section)
	{
		mContext = context;
		mType = EpubTask.TASK_SECTION_CLOSE;
		mDocumentObj = document;
		mSection = section;
	}
	
	@Override
	public boolean canCancel()
	{
		return false;
	}

	@Override
	public boolean EqualTo(ETask task)
	{
		if (task.mType != EpubTask.TASK_SECTION_CLOSE) {
			return false;
		}
		EpubSectionCloseTask item = (EpubSectionCloseTask)task;
		
		if (mSection != item.mSection) {
			return false;
		}
		
		return true;
	}
	
	public boolean execute()
	{	
        mErr = DpNative.closeSection(mDocumentObj, mSection.mSectionObj);
        // The reference is cleared even when the native close reports an error.
        mSection.mSectionObj = null;
        
        return (mErr == 0) ? true : false;
    }
	
	public boolean handleResult()
	{
		if (!super.handleResult()) return false;
		mContext.mTaskService.removeTask(this);
		
		return true;
	}

}
