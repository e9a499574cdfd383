/*
 * Bookmark node used as an outline entry, with the isNext and isShowNext flags; clone copies the
 * handle, title, page, level and both flags into a new node.
 */
package com.Zaltero.Mobile.Task;

import com.Zaltero.Mobile.Native.EMBDocBKNode;

public class OTNode extends EMBDocBKNode implements Cloneable{
	public boolean isNext = false;
	public boolean isShowNext = false;
	@Override
	protected Object clone() throws CloneNotSupportedException {
		OTNode node = new OTNode();
		node.mBKHandle = mBKHandle;
		node.mTitle = mTitle;
		node.mPageIdx = mPageIdx;
		node.mLevel = mLevel;
		node.isNext = isNext;
		node.isShowNext = isShowNext;
		return node;
	}

}
