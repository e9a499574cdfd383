/*
 * Wraps a FaProviderSupport as a process-wide singleton, and each data method passes its arguments
 * straight to that provider and returns its result. setProviderSupport must succeed before any
 * data method is called, otherwise mProviderSupport is still null and the call throws
 * NullPointerException.
 */
package com.zaltero.ninemonth.support.BookShelfSupport;

import android.app.Activity;
import android.content.Context;

import com.zaltero.ninemonth.support.FaProviderSupport;

import java.util.List;

public class BookInfoSupport extends Activity {
	private Context mContext;
	private BookInfo mBookInfo;
	private FaProviderSupport mProviderSupport;
	private static BookInfoSupport mBookInfoSupport;

	private BookInfoSupport() {
	}

	/**
	 * Only the Context from the first call is kept; later calls get the same instance and their
	 * argument is ignored. The public constructor can still create separate instances that this
	 * cache never sees.
	 */
	public static synchronized BookInfoSupport getInstance(Context cont) {
		if (mBookInfoSupport == null) {
			mBookInfoSupport = new BookInfoSupport(cont);
		}
		return mBookInfoSupport;
	}

	public BookInfoSupport(Context cont) {
		this.mContext = cont;
	}

	/**
	 * The first non-null provider wins. A null argument, or any later provider, leaves the current
	 * one unchanged.
	 */
	public void setProviderSupport(FaProviderSupport mProviderSupport) {
		if (mProviderSupport != null && this.mProviderSupport == null)
			this.mProviderSupport = mProviderSupport;
	}

	public List<BookInfo> getAllBook() {
		return mProviderSupport.GetAllBookInfo();
	}

	public void addBookInfo(BookInfo element) {
		mProviderSupport.AddBookInfo(element);
	}

	public BookInfo getOneBookInfo(String bookpath) {
		return mProviderSupport.getOneBook(bookpath);
	}

	public void delBookInfo(String bookpath) {
		mProviderSupport.DeleteBookInfo(bookpath);
	}

	public void modifyDownloading(String filepath, int downloading) {
		mProviderSupport.ModifyDownloading(filepath, downloading);
	}

	public void modifyCurrentPage(String filepath, int page) {
		mProviderSupport.ModifyCurrentPage(filepath, page);
	}

	public void modifySumPage(String filepath, int page) {
		mProviderSupport.ModifySumPage(filepath, page);
	}

	public void modifysetdownSize(String filepath, long size) {
		mProviderSupport.ModifydownSize(filepath, size);
	}

	public boolean existItem(String filepath) {
		return mProviderSupport.checkBookInfoexist(filepath);
	}
}
