/*
 * Closes one page's native object on the task queue and clears the reference; the task cannot be
 * cancelled, and duplicates are matched by the same EpubPage instance.
 */
package com.Zaltero.Mobile.ePub;

import com.zaltero.general.DpNative;

class EpubPageCloseTask extends ETask
{
	private EpubPage mPage;
	
	public EpubPageCloseTask(EpubContext context, EpubPage page)
	{
		mContext = context;
		mType = EpubTask.TASK_PAGE_CLOSE;
		mPage = page;
	}

	@Override
	public boolean EqualTo(ETask task)
	{
		if (task.mType != EpubTask.TASK_PAGE_CLOSE) {
			return false;
		}
		EpubPageCloseTask item = (EpubPageCloseTask)task;

		if (mPage != item.mPage) {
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
        mErr = DpNative.closePage(mPage.mPageObj);
        // The reference is cleared even when closePage reports an error.
        mPage.mPageObj = null;
        
        return (mErr == 0) ? true : false;
    }

	public boolean handleResult()
	{
		if (!super.handleResult()) return false;
		mContext.mTaskService.removeTask(this);
		
		return true;
	}

}
