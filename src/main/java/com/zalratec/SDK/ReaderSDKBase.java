package com.zalratec.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalratec.Contant.Contant;
import com.zalratec.Entity.BookMarkEntityManager;
import com.zalratec.Entity.DirInfoEntity;
import com.zalratec.Entity.SectionInfoEntityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's view of one opened book over the engine (com.zaltero.general). A book is a list of
 * sections; paging lays each section out into pages with the current font, size, colour and page
 * rect. Book page numbers run over all sections in order.
 */
public abstract class ReaderSDKBase {
	private static final String TAG = "ReaderSDKBase";

	public interface PagingCallBack {
		void onAsynPaged(int pageCount);

		void onAsynSectionPaged(SectionInfoEntityManager.SectionInfoEntity sectionEntity);
	}

	/** One search hit: where it is and the text around it. */
	public static class SearchResult {
		public final int mSectionIndex;
		public final int mSectionPage;
		public final String mTitle;
		public final String mText;

		public SearchResult(int sectionIndex, int sectionPage, String title, String text) {
			mSectionIndex = sectionIndex;
			mSectionPage = sectionPage;
			mTitle = title;
			mText = text;
		}
	}

	protected final Object mLock = new Object();
	protected final SectionInfoEntityManager mSectionInfoEntityManager = new SectionInfoEntityManager();
	protected final List<DirInfoEntity> mDirInfoEntitys = new ArrayList<DirInfoEntity>();
	protected Rect mPageRect = new Rect(0, 0, 480, 800);
	private final String mBookMarkFileName;
	private BookMarkEntityManager mBookMarkEntityManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile int mPagingGeneration = 0;
	private volatile boolean mPaging = false;

	public ReaderSDKBase(String bookmarkFileName) {
		mBookMarkFileName = bookmarkFileName;
	}

	/** Opens the file; password and cipher are the DRM key of a bought book (null/0 otherwise). */
	public abstract boolean open(String filePath, byte[] password, int cipher);

	public abstract void release();

	public abstract Contant.BookType getDocType();

	/** Sections of the book. */
	public abstract int getSectionCount();

	/** Lays one section out with the current parameters and returns its page count. */
	protected abstract int pageSection(int sectionIndex);

	/** Draws one page of a section into the bitmap. */
	public abstract boolean renderPage(int sectionIndex, int sectionPage, Bitmap bitmap);

	public void setCssStyles(String css) {
	}

	public void setDocParams(String fontFilePath, int fontSize, String fontColor, Rect pageRect) {
		if (pageRect != null)
			mPageRect = pageRect;
	}

	public Rect getPageRect() {
		return mPageRect;
	}

	/** Where a page starts, kept with progress and bookmarks; null where pages are fixed (PDF). */
	public byte[] getPagePos(int sectionIndex, int sectionPage) {
		return null;
	}

	public int getPageIndexByBookMarkPos(BookMarkEntityManager.BookMarkEntity bookMark) {
		return bookMark.getSectionPage(this);
	}

	/** Pages of the sections paged so far (all of them once paging has ended). */
	public int getBookPageCount() {
		return mSectionInfoEntityManager.getPageCount();
	}

	public SectionInfoEntityManager getSectionInfoEntityManager() {
		return mSectionInfoEntityManager;
	}

	public List<DirInfoEntity> getDirInfoEntitys() {
		return mDirInfoEntitys;
	}

	public String getSectionTitle(int sectionIndex) {
		String title = DirInfoEntity.findSectionTitleByIndex(mDirInfoEntitys, sectionIndex);
		if (title.length() == 0) {
			// A section without its own entry belongs to the last entry before it.
			for (DirInfoEntity dirInfoEntity : mDirInfoEntitys) {
				if (dirInfoEntity.mSectionIndex <= sectionIndex)
					title = dirInfoEntity.mTitle;
			}
		}
		return title;
	}

	public BookMarkEntityManager getBookMarkEntityManager() {
		if (mBookMarkEntityManager == null) {
			File parent = new File(mBookMarkFileName).getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			mBookMarkEntityManager = new BookMarkEntityManager(this, mBookMarkFileName);
		}
		return mBookMarkEntityManager;
	}

	public boolean isPaging() {
		return mPaging;
	}

	/**
	 * Pages every section again on a worker thread and reports each section, then the page count,
	 * on the main thread. A later call (a null callback only stops) cancels a paging still running.
	 */
	public void beginAsynPaging(Context context, final PagingCallBack callBack) {
		final int generation = ++mPagingGeneration;
		mPaging = false;
		if (callBack == null)
			return;
		mPaging = true;
		synchronized (mLock) {
			mSectionInfoEntityManager.clear();
			DirInfoEntity.resetAllPageIndex(mDirInfoEntitys);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = getSectionCount();
				for (int i = 0; i < count; i++) {
					if (generation != mPagingGeneration)
						return;
					int pages;
					final SectionInfoEntityManager.SectionInfoEntity entity;
					synchronized (mLock) {
						if (generation != mPagingGeneration)
							return;
						try {
							pages = pageSection(i);
						} catch (Exception e) {
							Log.e(TAG, "" + e);
							pages = 0;
						}
						entity = mSectionInfoEntityManager.add(i, pages);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (generation == mPagingGeneration)
								callBack.onAsynSectionPaged(entity);
						}
					});
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (generation == mPagingGeneration) {
							mPaging = false;
							callBack.onAsynPaged(getBookPageCount());
						}
					}
				});
			}
		}, "ReaderPaging").start();
	}

	/** Stops paging, e.g. before the book is closed. */
	protected void stopPaging() {
		mPagingGeneration++;
		mPaging = false;
	}

	/** Pages whose text holds the key; none where the engine gives no text (PDF). */
	public List<SearchResult> search(String key) {
		return new ArrayList<SearchResult>();
	}
}
