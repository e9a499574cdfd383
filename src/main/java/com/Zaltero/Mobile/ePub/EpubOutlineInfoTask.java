/*
 * Lists the bookmark children of one outline item, or the top level when the parent is null, and
 * hands them to the EpubOutlineComponent that asked. execute reads each child's native object and
 * title into mItemList; handleResult passes the parent and that list to result, then removes the
 * task.
 */
package com.Zaltero.Mobile.ePub;

import com.zaltero.general.DpNative;
import com.zaltero.general.ObjectRef;

import java.util.ArrayList;

class EpubOutlineInfoTask extends ETask
{
	private EpubOutlineComponent         mOutlineComp;
	private EpubOutlineComponent.OutlineItem mParent;
	private ArrayList<EpubOutlineComponent.OutlineItem> mItemList;
	
	public EpubOutlineInfoTask(EpubContext context, EpubOutlineComponent outlineComp,
			                   EpubOutlineComponent.OutlineItem item)
	{
		mItemList = new ArrayList<EpubOutlineComponent.OutlineItem>();

		mContext = context;
		mType = EpubTask.TASK_OUTLINE_INFO;
		mOutlineComp = outlineComp;
		mParent = item;
	}

	@Override
	public boolean EqualTo(ETask task)
	{
		if (task.mType != EpubTask.TASK_OUTLINE_INFO) {
			return false;
		}
		
		EpubOutlineInfoTask item = (EpubOutlineInfoTask)task;
		// Duplicates are matched by reference to the same parent item, so two requests for the top
		// level (both null) count as equal.
		if (mParent != item.mParent) {
			return false;
		}
		
		return true;
	}
	
	public boolean execute()
	{
        ObjectRef docObj = mContext.mDocument.mDocumentObj;
        ObjectRef parentObj = (mParent != null) ? mParent.mItemObj : null;
        int childCount = DpNative.countBookmarkChildren(docObj, parentObj);
        
        for (int i = 0; i < childCount; i++) 
        {
          EpubOutlineComponent.OutlineItem item = new EpubOutlineComponent.OutlineItem();
          item.mItemObj = DpNative.getBookmarkChild(docObj, parentObj, i);
          item.mTitle  = DpNative.getBookmarkTitle(docObj, item.mItemObj);
          mItemList.add(item);
        }
        
        return (mErr == 0) ? true: false;
    }
	
	public boolean handleResult()
	{
		if (!super.handleResult()) return false;
		
		mOutlineComp.result(mParent, mItemList);
		mContext.mTaskService.removeTask(this);

		return true;
	}

}
