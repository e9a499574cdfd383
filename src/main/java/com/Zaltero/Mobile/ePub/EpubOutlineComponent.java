/*
 * Base for outline views: loadChildItems queues an EpubOutlineInfoTask on the shared EpubContext,
 * and the subclass receives the children through result when that task finishes.
 */
package com.Zaltero.Mobile.ePub;

import com.zaltero.general.ObjectRef;

import java.util.ArrayList;

abstract public class EpubOutlineComponent
{
	public static class OutlineItem
	{
		public ObjectRef mItemObj = null;
		public String    mTitle = null;
	}

	public void loadChildItems(OutlineItem item)
	{
		EpubContext context = EpubContext.getInstance();
		if (null == context || null == context.mTaskService) return;
		EpubOutlineInfoTask task = new EpubOutlineInfoTask(context, this, item);
		context.mTaskService.addTask(context, task);
	}
	
	abstract protected void result(OutlineItem item, ArrayList<OutlineItem> children);
}
