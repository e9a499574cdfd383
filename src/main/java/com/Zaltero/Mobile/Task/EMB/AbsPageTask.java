/*
 * Base for tasks tied to one page. emb_compare calls page_compare only when both tasks are page
 * tasks with equal page indexes, and returns 0 otherwise. If a listener was set through
 * setPageTaskSelectListener, it decides by page index whether the task runs. Without one, the base
 * DoIt code is used.
 */
package com.Zaltero.Mobile.Task.EMB;

import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;

public abstract class AbsPageTask<Result extends EMBResult> extends AEMBTask<Result> {
	protected IPageTaskSelectToRun torun_listener;
	@Override
	public int emb_compare(AEMBTask task) {
		if(task instanceof AbsPageTask)
		{
			if(((AbsPageTask) task).getPageIndex()!=getPageIndex())
				return 0;
			else
				return page_compare((AbsPageTask)task);
		}
		else
			return 0;
	}
	public abstract int page_compare(AbsPageTask task);
	public abstract int getPageIndex();
	
	public void setPageTaskSelectListener(IPageTaskSelectToRun l)
	{
		torun_listener=l;
	}
	
	@Override
	public int selectedToExecute()
	{
		if(torun_listener!=null)
			return torun_listener.selectedToExecute(getPageIndex());
		else
			return super.selectedToExecute();
	}
}
