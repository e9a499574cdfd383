/*
 * Stores a reader's persistent data in SQLite: bookmarks, a base settings row, per-file page
 * settings, and DRM, bookshelf, ETBk and reader-state records. As a FaProviderServiceable it first
 * reports its table definitions through FaGetTables and is then given a SQLiteOpenHelper in
 * FaProviderRegister, which builds one provider per table. Every other method uses those
 * providers, so registration must come first. The page-index bookmark methods key rows by the path
 * set with setFilePath and take names and times from an optional IFaGetBookmarkInfo.
 */
package com.zaltero.ninemonth.support;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.Mobile.Util.Provider.FaProviderBase;
import com.Zaltero.Mobile.Util.Provider.FaProviderBookmark;
import com.Zaltero.Mobile.Util.Provider.FaProviderHelper;
import com.Zaltero.Mobile.Util.Provider.FaProviderPage;
import com.Zaltero.Mobile.Util.Provider.FaProviderParamBK;
import com.Zaltero.Mobile.Util.Provider.FaProviderParamBase;
import com.Zaltero.Mobile.Util.Provider.FaProviderParamPage;
import com.Zaltero.Mobile.Util.Provider.FaProviderServiceable;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;
import com.zaltero.ninemonth.support.BookShelfSupport.ProviderBookShelf;
import com.zaltero.ninemonth.support.BookShelfSupport.ProviderParamBookShelf;
import com.zaltero.ninemonth.support.DRMSupport.DRMInfo;
import com.zaltero.ninemonth.support.DRMSupport.ProviderDRM;
import com.zaltero.ninemonth.support.DRMSupport.ProviderParamDRM;
import com.zaltero.ninemonth.support.ETBkSupport.ETBkInfo;
import com.zaltero.ninemonth.support.ETBkSupport.ProviderETBk;
import com.zaltero.ninemonth.support.ETBkSupport.ProviderParamETBk;
import com.zaltero.ninemonth.support.ReaderStateSupport.ProviderParamReaderState;
import com.zaltero.ninemonth.support.ReaderStateSupport.ProviderReaderState;
import com.zaltero.ninemonth.support.ReaderStateSupport.ReaderStateInfo;

import java.util.LinkedList;
import java.util.List;

public class FaProviderSupport implements FaProviderServiceable {
	/**
	 * Path used to key bookmarks by page; set it before calling the page-index bookmark methods.
	 */
	private String mFilePath;
	private FaProviderBase<FaProviderParamBase> mProviderBase;
	private FaProviderBookmark<FaProviderParamBK> mProviderBK;
	private FaProviderPage<FaProviderParamPage> mProviderPage;
	private ProviderDRM<ProviderParamDRM> mDRMProvider;
	private ProviderBookShelf<ProviderParamBookShelf> mBookShelfProvider;
	private ProviderETBk<ProviderParamETBk> mETBkProvider;
	private ProviderReaderState<ProviderParamReaderState> mReaderStateProvider;
	private int Max;
	/**
	 * Supplies the name and time written with bookmarks; when unset, both are stored as empty
	 * strings.
	 */
	private IFaGetBookmarkInfo mBKInfo;
	private Context mContext;

	public FaProviderSupport(Context context) {
		mContext = context;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	@Override
	public List<FaProviderHelper.ITable> FaGetTables() {
		// One table per provider created in FaProviderRegister, listed in the same order.
		LinkedList<FaProviderHelper.ITable> tables = new LinkedList<FaProviderHelper.ITable>();
		tables.add(FaProviderParamBase.getTable());
		tables.add(FaProviderParamBK.getTable());
		tables.add(FaProviderParamPage.getTable());
		tables.add(ProviderParamDRM.getTable());
		tables.add(ProviderParamBookShelf.getTable());
		tables.add(ProviderParamETBk.getTable());
		tables.add(ProviderParamReaderState.getTable());
		return tables;
	}

	@Override
	public void FaProviderRegister(SQLiteOpenHelper helper) {
		// Every provider shares the same helper, and calling this again replaces each of them.
		mProviderBase = new FaProviderBase<FaProviderParamBase>(helper);
		mProviderBK = new FaProviderBookmark<FaProviderParamBK>(helper);
		mProviderPage = new FaProviderPage<FaProviderParamPage>(helper);
		mDRMProvider = new ProviderDRM<ProviderParamDRM>(helper);
		mBookShelfProvider = new ProviderBookShelf<ProviderParamBookShelf>(helper);
		mETBkProvider = new ProviderETBk<ProviderParamETBk>(helper);
		mReaderStateProvider = new ProviderReaderState<ProviderParamReaderState>(helper);
	}

	public void updateBookmarkForBaidu(int pageIdx) {
		// Toggles a bookmark: a negative page index does nothing, an existing row for this file
		// and page is deleted, and otherwise a new row is inserted.
		if (pageIdx >= 0) {
			FaProviderParamBK param = new FaProviderParamBK();
			param.mFilePath = mFilePath;
			param.mPageIdx = pageIdx;
			// The lookup runs while the param carries only the file path and page index; name and
			// time are filled in afterwards for the insert or delete.
			List<FaProviderParamBK> rs = mProviderBK.select(param);
			param.mBKName = (null != mBKInfo) ? (mBKInfo.bo_GetBookmarkName(pageIdx)) : "";
			param.mBKTime = (null != mBKInfo) ? (mBKInfo.bo_GetBookmarkTime()) : "";
			if (rs != null && rs.size() > 0) {
				mProviderBK.delete(param);
			} else {
				mProviderBK.insert(param);
			}
		}
	}

	public void updateBookmarkForJiuYueWang(int pageIdx) {
		if (pageIdx >= 0) {
			FaProviderParamBK param = new FaProviderParamBK();
			param.mFilePath = mFilePath;
			param.mPageIdx = pageIdx;
			List<FaProviderParamBK> rs = mProviderBK.select(param);
			param.mBKName = (null != mBKInfo) ? (mBKInfo.bo_GetBookmarkName(pageIdx)) : "";
			param.mBKTime = (null != mBKInfo) ? (mBKInfo.bo_GetBookmarkTime()) : "";
			if (rs != null && rs.size() > 0) { // remove same data
				// Same toggle as the method above, except the time is blanked before the delete,
				// so the delete param carries the bookmark name but an empty time.
				param.mBKTime = "";
				mProviderBK.delete(param);
			} else {
				mProviderBK.insert(param);
			}
		}
	}

	public void updateBookmark(int pageIdx) {
		if (pageIdx >= 0) {
			FaProviderParamBK param = new FaProviderParamBK();
			param.mFilePath = mFilePath;
			param.mPageIdx = pageIdx;
			List<FaProviderParamBK> rs = mProviderBK.select(param);
			param.mBKName = (null != mBKInfo) ? (mBKInfo.bo_GetBookmarkName(pageIdx)) : "";
			param.mBKTime = (null != mBKInfo) ? (mBKInfo.bo_GetBookmarkTime()) : "";
			// Upsert rather than toggle: an existing row for this page is updated with a fresh
			// name and time, and a bookmark is never removed here.
			if (rs != null && rs.size() > 0) {
				mProviderBK.update(param);
			} else {
				mProviderBK.insert(param);
			}
		}

	}

	public boolean selectBookmark(int pageIdx) {
		boolean isBK = false;
		// Negative page indexes report false without querying.
		if (pageIdx >= 0) {
			FaProviderParamBK param = new FaProviderParamBK();
			param.mFilePath = mFilePath;
			param.mPageIdx = pageIdx;
			List<FaProviderParamBK> res = mProviderBK.select(param);
			if (res != null && res.size() > 0) {
				isBK = true;
			} else {
				isBK = false;
			}
		}
		return isBK;
	}

	public List<FaProviderParamBK> selectBookmark(FaProviderParamBK element) {
		// A null element returns null rather than an empty list.
		return (null == element) ? null : mProviderBK.select(element);
	}

	public void deleteBookmark(FaProviderParamBK element) {
		if (null != element) {
			mProviderBK.delete(element);
		}
	}

	public void insertBookmark(FaProviderParamBK element) {
		if (null != element) {
			List<FaProviderParamBK> rs = mProviderBK.select(element);
			// Inserts only when no row matches the element, so calling twice with the same data
			// leaves one row.
			if (rs != null && rs.size() > 0) {
				
			} else {
				mProviderBK.insert(element);
			}
		}
	}

	public void updateBaseParam(FaProviderParamBase element) {
		if (null != element) {
			// Looks up with an empty param to learn whether any base row exists; the base settings
			// behave as a single row that is updated once created.
			List<FaProviderParamBase> rs = mProviderBase.select(new FaProviderParamBase());
			if (rs != null && rs.size() > 0) {
				mProviderBase.update(element);
			} else {
				mProviderBase.insert(element);
			}
		}
	}

	public FaProviderParamBase selectBaseParam() {
		FaProviderParamBase element = null;
		List<FaProviderParamBase> res = mProviderBase.select(new FaProviderParamBase());
		if (null != res && res.size() > 0) {
			// Only mBness and mIsLock of the first row are copied into a fresh object; null means
			// no settings have been saved.
			element = new FaProviderParamBase();
			element.mBness = res.get(0).mBness;
			element.mIsLock = res.get(0).mIsLock;
		}
		return element;
	}

	public void updatePageParam(FaProviderParamPage element) {
		if (null != element) {
			FaProviderParamPage slected = new FaProviderParamPage();
			// Keyed by the element's own file path, not by the path from setFilePath.
			slected.mFilePath = element.mFilePath;
			List<FaProviderParamPage> rs = mProviderPage.select(slected);
			if (rs != null && rs.size() > 0) {
				mProviderPage.update(element);
			} else {
				mProviderPage.insert(element);
			}
		}
	}

	public FaProviderParamPage selectPageParam(String filePath) {
		FaProviderParamPage element = null;
		FaProviderParamPage slected = new FaProviderParamPage();
		slected.mFilePath = filePath;
		List<FaProviderParamPage> rs = mProviderPage.select(slected);
		if (null != rs && rs.size() > 0) {
			// Returns the first stored row itself, or null when the file has none.
			element = rs.get(0);
		}
		return element;
	}

	public void setBookmarkInfoLis(IFaGetBookmarkInfo lis) {
		mBKInfo = lis;
	}

	/**
	 * Supplies the display name for a bookmark on a given page index and the time text stored with
	 * it.
	 */
	public interface IFaGetBookmarkInfo {
		public String bo_GetBookmarkName(int pageIndex);
		public String bo_GetBookmarkTime();
	}
	
	public void InsertDRM(DRMInfo element) {
		// This and the remaining methods forward straight to the DRM, bookshelf, ETBk and
		// reader-state providers and add no checks of their own.
		mDRMProvider.InsertDRM(element);
	}
	
	public void DeleteDRM(String filePath) {
		mDRMProvider.DeleteDRM(filePath);
	}
	
	public DRMInfo SelectDRM(String filePath) {
		return mDRMProvider.SelectDRM(filePath);
	}
	
	public void AddBookInfo(BookInfo element) {
		mBookShelfProvider.InsertBookInfo(element);
	}
	
	public void DeleteBookInfo(String filePath) {
		mBookShelfProvider.DeleteBookInfo(filePath);
	}
	                           
	public BookInfo getOneBook(String path){
		return mBookShelfProvider.getoneBook(path);
	}
	
	public List<BookInfo> GetAllBookInfo() {
		return mBookShelfProvider.SelectAll();
	}
	
	public void ModifyDownloading(String filePath, int type) {
		mBookShelfProvider.updateDownloading(filePath, type);
	}
	
	public void ModifyCurrentPage(String filePath, int currentpage) {
		mBookShelfProvider.updateCurragePage(filePath, currentpage);
	}
	
	public void ModifySumPage(String filePath, int sumpage) {
		mBookShelfProvider.updateSumPage(filePath, sumpage);
	}
	
	public void ModifydownSize(String filePath, long downsize) {
		mBookShelfProvider.updatedownsize(filePath, downsize);
	}
	
	public boolean checkBookInfoexist(String filePath) {
		return mBookShelfProvider.checkBookInfoexist(filePath);
	}
	
	public void InsertETBk(ETBkInfo info) {
		mETBkProvider.insert(info);
	}
	
	public void DeleteETBk(ETBkInfo info) {
		mETBkProvider.remove(info);
	}
	
	public List<ETBkInfo> SelectETBk(String filePath) {
		return mETBkProvider.select(filePath);
	}
	
	public void ModifyReaderState(ReaderStateInfo info) {
		mReaderStateProvider.ModifyReaderState(info);
	}
	
	public boolean existInfo() {
		return mReaderStateProvider.checkReaderStateexist();
	}
	
	public ReaderStateInfo SelectReaderState() {
		return mReaderStateProvider.SelectReaderState();
	}
}
