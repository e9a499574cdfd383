package com.zalratec.UI.Page;

import android.content.Context;

import com.zalratec.SDK.ReaderSDKBase;

/**
 * A page of a reflowed book (EPUB or TXT): it is found again by its position after the book is
 * paged anew.
 */
public class PageViewExEpub extends PageView {

	public PageViewExEpub(Context context, ReaderSDKBase readerSDK, int sectionIndex, int sectionPage) {
		super(context, readerSDK, sectionIndex, sectionPage);
	}

	/** The engine's position of the page's first character. */
	@Override
	public byte[] getReaderPos() {
		return mReaderSDK.getPagePos(mSectionIndex, mSectionPage);
	}
}
