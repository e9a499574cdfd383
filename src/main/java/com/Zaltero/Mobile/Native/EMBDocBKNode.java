/*
 * Holds one bookmark entry with its handle, nesting level, page index and title, plus a
 * hand-written clone.
 */
package com.Zaltero.Mobile.Native;

import com.zaltero.general.ObjectRef;

public class EMBDocBKNode implements Cloneable{

	public int mLevel = -1;

	public int mPageIdx = -1;

	public String mTitle = null;

	public int mBKHandle = 0;

	ObjectRef epubBKHandle = null;
	
	int epubsibling_index;
	
	public String toString() {

		return "[BKHandle" + mBKHandle + "][Lvl = " + mLevel + "][pageIdx"
				+ mPageIdx + "][Title = " + mTitle;
	}

	/**
	 * Copies only the four public fields, so epubBKHandle and epubsibling_index stay null and 0 in
	 * the copy; super.clone is not used.
	 */
	protected Object clone() throws CloneNotSupportedException {
		EMBDocBKNode node = new EMBDocBKNode();
		node.mBKHandle = this.mBKHandle;
		node.mLevel = this.mLevel;
		node.mPageIdx = this.mPageIdx;
		node.mTitle = this.mTitle;
		return node;
	}

}
