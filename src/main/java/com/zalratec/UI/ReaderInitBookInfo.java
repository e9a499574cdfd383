/*
 * Carries everything needed to open one book, as public fields the caller fills before handing the
 * object on; nothing is checked here.
 */
package com.zalratec.UI;

import com.zalratec.Contant.Contant;
import com.zalratec.Entity.ReaderProgress;
import com.zalratec.UI.Listener.IReaderEventListener;

/**
 * What the reader needs to open one book. ReaderActivity.openBook hands it over.
 */
public class ReaderInitBookInfo {
	public int mBookid;
	public String mLocalFilePath;
	/**
	 * The source defaults to LOCAL.
	 */
	public Contant.BookResource bookResource = Contant.BookResource.LOCAL;
	public byte[] mPassword;
	public int mCipher;
	public IReaderEventListener mIReaderEventListener;
	/**
	 * Starts as an empty progress object, so it is non-null unless a caller replaces it.
	 */
	public ReaderProgress mReaderProgress = new ReaderProgress();

	@Override
	public String toString() {
		// The text includes the id, path, source, cipher and progress, but not the password bytes
		// or the listener.
		return "ReaderInitBookInfo{" +
				"mBookid=" + mBookid +
				", mLocalFilePath='" + mLocalFilePath + '\'' +
				", bookResource=" + bookResource +
				", mCipher=" + mCipher +
				", mReaderProgress=" + mReaderProgress +
				'}';
	}
}
