/*
 * Lists the direct children of one bookmark node, step by step. execute fetches the first child,
 * and each stepAction fetches the next sibling. Every node found gets its page, title and depth,
 * and is appended to result.children. Stepping stops after the last sibling or when the task is
 * cancelled.
 */
package com.Zaltero.Mobile.Task.EMB;

import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBDocBKNode;
import com.Zaltero.Mobile.Task.EMB.Result.BookmarkResult;

public class BookmarkTask<Result extends BookmarkResult> extends AEMBTask<Result>{
	Result result;
	EMBDocBKNode next;
	int level;
	EMBDoc doc;
	public BookmarkTask(EMBDoc doc,Result result)
	{
		this.doc=doc;
		this.result=result;
		
	}
	@Override
	public Result execute() {
		result.ret=0;
		EMBDocBKNode parent=result.parent;
		next=doc.FeBookmarkGetFirstChild(parent);
		// A null parent stands for the top level, so its children get level 1.
		level=parent==null?1:parent.mLevel+1;
		if(next!=null)
		{
			doc.FeBookmarkGetPage(next);
			doc.FeBookmarkGetTitle(next);
			next.mLevel=level;
			result.children.add(next);
		}
		return result;
	}
	@Override
	public boolean needContinue(Result lastRet) {
		return continue_&&next!=null;
	}
	@Override
	public Result stepAction(Result lastRet) {
		next=doc.FeBookmarkGetNextSibling(next);
		if(next!=null)
		{
			doc.FeBookmarkGetPage(next);
			doc.FeBookmarkGetTitle(next);
			next.mLevel=level;
			result.children.add(next);
		}
		return lastRet;
	}

}
