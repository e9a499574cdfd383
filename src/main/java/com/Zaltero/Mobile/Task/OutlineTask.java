/*
 * Lists the direct children of one outline bookmark. Starting from the first child of the result's
 * parent, it walks the siblings, copies each into an OTNode, fills its page and title from the
 * document, and sets isNext when the node has children of its own. The level is the parent's plus
 * one, or 0 when the parent is null.
 */
package com.Zaltero.Mobile.Task;

import com.Zaltero.Mobile.Component.Core.OutlineComponent;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBDocBKNode;
import com.Zaltero.Mobile.Task.EMB.AEMBTask;

public class OutlineTask<T extends OutlineComponent.OTResult> extends AEMBTask<T> {

	private EMBDoc mDoc;
	private T mResult;
	public OutlineTask(EMBDoc doc,T result) {
		this.mDoc = doc;
		this.mResult = result;
	}
	@Override
	public T execute() {
		mResult.ret = 0;
		EMBDocBKNode parent = mResult.mParent;
		EMBDocBKNode child = mDoc.FeBookmarkGetFirstChild(parent);
		int level = parent == null?0:(parent.mLevel + 1);
		while(child!=null)
		{
			OTNode node = new OTNode();
			node.mBKHandle = child.mBKHandle;
			node.mPageIdx = child.mPageIdx;
			node.mLevel = level;
			mDoc.FeBookmarkGetPage(node);
			mDoc.FeBookmarkGetTitle(node);
			EMBDocBKNode tempchild = mDoc.FeBookmarkGetFirstChild(node);
			node.isNext = tempchild!=null;	
			mResult.mChildren.add(node);
			// The next sibling is looked up from the filled copy, not from child.
			child = mDoc.FeBookmarkGetNextSibling(node);
		}
		return mResult;
	}
}
