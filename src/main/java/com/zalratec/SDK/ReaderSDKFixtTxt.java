package com.zalratec.SDK;

import android.graphics.Color;

import com.zaltero.general.DpNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.TxtNative;
import com.zalratec.Contant.Contant;

/**
 * Plain text through the engine's TXT module (read as GBK, code page 936). It pages like EPUB but
 * takes its colours with the layout parameters instead of CSS.
 */
public class ReaderSDKFixtTxt extends ReaderSDKFixtEpub {

	public ReaderSDKFixtTxt(String bookmarkFileName) {
		super(bookmarkFileName);
	}

	@Override
	public boolean open(String filePath, byte[] password, int cipher) {
		synchronized (mLock) {
			mModule = getModule();
			if (mModule == null || !TxtNative.getModule(mModule))
				return false;
			mDocument = TxtNative.loadFileDoc(filePath, 1024 * 1024, 936);
			if (mDocument == null || DpNative.getSectionCount(mDocument) <= 0)
				return false;
			loadDirInfo(null, 0);
			return true;
		}
	}

	@Override
	protected void closeDoc() {
		if (mDocument != null) {
			TxtNative.closeDoc(mDocument);
			mDocument = null;
		}
	}

	@Override
	public Contant.BookType getDocType() {
		return Contant.BookType.TXT;
	}

	@Override
	public void setCssStyles(String css) {
	}

	@Override
	protected void setLayoutParams() {
		TxtNative.setDocLayoutParams(mDocument, mFont, mFontSize, mPageRect.width(), mPageRect.height(), 16, 1,
				Color.parseColor(mFontColor), true);
	}
}
