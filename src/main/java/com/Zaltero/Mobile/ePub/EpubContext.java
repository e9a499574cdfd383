/*
 * Holds the shared reader state for one EPUB or plain-text document. That state covers the layout
 * settings (font size, page size, colours), the current section and page, a cache of loaded
 * sections with their pages, and a small pool of reusable page bitmaps. Operations such as open,
 * close, resize, recolour and navigation update that state, drop cached sections through
 * recycleUnusedPage, and queue ETask work on the EpubTaskService. mDocStatus holds one of four
 * DOC_ values, and section and page lookups return null unless it is DOC_OPENED. The static
 * sContext points at the most recently constructed instance.
 */
package com.Zaltero.Mobile.ePub;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.Zaltero.Mobile.Component.View.FaViewAnnot;
import com.zaltero.general.DpNative;
import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.TxtNative;

import java.util.ArrayList;

public class EpubContext {
	/**
	 * Returns the most recently constructed context, or null before any construction or once that
	 * instance has been finalized.
	 */
	public static EpubContext getInstance() {
		return sContext;
	}

	@Override
	protected void finalize() throws Throwable {
		// Clears the static instance only when it still points at a context with this ID, so
		// finalizing an older, replaced context leaves the newer one in place.
		if (sContext != null && sContext.mContextID == this.mContextID) {
			sContext = null;
		}
		super.finalize();
	}

	/**
	 * Registers itself as the static instance, replacing any earlier one, then sizes the native
	 * memory budget from device memory.
	 */
	public EpubContext(FaViewEpub viewEpub, Context context) {
		sContext = this;
		mViewEpub = viewEpub;
		mViewContext = context;
		mTaskService = new EpubTaskService(this);

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			manager.getMemoryInfo(info);
			// When more than the default 32 MiB is available, the budget becomes half the
			// available memory, capped at Integer.MAX_VALUE; for example, 300 MiB available gives
			// 150 MiB, while 20 MiB available keeps 32 MiB.
			if (info.availMem > mInitMemSize)
				mInitMemSize = (int) Math.min(info.availMem / 2, Integer.MAX_VALUE);
		}
	}

	/**
	 * Drops queued tasks and every cached section, then closes the document in oom mode, which
	 * tears down only the native memory manager and library. It then reopens the document at the
	 * current section and page.
	 */
	public void handleOOM() {
		mTaskService.removeAllTask(false);
		recycleUnusedPage(true);

		mTaskService.removeAllTask(true);

		mDocument.closeDocument(this, true);
		mDocument = null;
		mDocStatus = DOC_NOT_INIT;

		EpubInitTask initTask = new EpubInitTask(this, mCurSectionIndex,
				mCurPageIndex, mAccount, mPassword);
		initTask.execute();
		// The init task runs on the calling thread here rather than through the task service, and
		// its result is handled straight away.
		initTask.handleResult();
	}

	// Document
	public void openDocument() {
		// An init task is queued only while no document object is held; it receives the current
		// position and credentials.
		if (mDocument == null) {
			EpubInitTask initTask = new EpubInitTask(this, mCurSectionIndex,
					mCurPageIndex, mAccount, mPassword);
			mTaskService.addTask(this, initTask);
		}

	}

	public void closeDocument() {
		// A second call while a close is pending or finished does nothing.
		if (mDocStatus != DOC_SHOULD_CLOSE && mDocStatus != DOC_CLOSED) {
			mTaskService.removeAllTask(false);
			// In landscape, mBOutApp is set and resetPageSize is called with the saved portrait
			// size, which may queue a resize task ahead of the close task.
			if (mBHorizontal) {
				mBOutApp = true;
				resetPageSize(m_CovPageWidth, m_CovPageHeight);
			}
			recycleUnusedPage(true);

			EpubDocumentCloseTask closeTask = new EpubDocumentCloseTask(this,
					mDocument);
			mTaskService.addTask(this, closeTask);

			// Set after queuing; the close task's handleResult later moves the status to
			// DOC_CLOSED.
			mDocStatus = DOC_SHOULD_CLOSE;
		}
	}

	public int getSectionCount() {
		if (mDocument == null) {
			return 0;
		}
		return mDocument.getSectionCount(this);
	}

	/**
	 * Returns 0 with no document, 1 when the section cannot be loaded, and otherwise the section's
	 * own count; a missing section is loaded and cached by this call.
	 */
	public int getPageCount(int sectionIndex) {
		if (mDocument == null) {
			return 0;
		}

		int pageCount = 1;
		EpubSection section = getSection(sectionIndex, true);
		if (section != null)
			pageCount = section.getPageCount(this);
		return pageCount;
	}

	// Section
	public EpubSection getSection(int sectionIndex, boolean loading) {
		if (mDocStatus != DOC_OPENED) {
			return null;
		}
		synchronized (mSectionList) {
			int count = mSectionList.size();
			for (int i = 0; i < count; i++) {
				if (mSectionList.get(i).mSectionIndex == sectionIndex) {
					return mSectionList.get(i);
				}
			}
			if (!loading) {
				return null;
			}
		}
		EpubSection section = null;
		synchronized (mDocument) {

			ObjectRef nativeSection = DpNative.getSection(
					mDocument.mDocumentObj, sectionIndex);
			if (nativeSection == null)
				return null;

			int err = DpNative.startLoadingSection(mDocument.mDocumentObj,
					nativeSection, null);
			// A section that fails to start loading is closed again, so its native handle is not
			// left open.
			if (err != 0) {
				DpNative.closeSection(mDocument.mDocumentObj, nativeSection);
				return null;
			}

			int pageCount = DpNative.getSectionPageCount(mDocument.mDocumentObj,
					nativeSection);

			section = new EpubSection(nativeSection, sectionIndex, pageCount);

		}
		// The list lock is released between the lookup and here, so another thread may already
		// have cached this index; addSection then refuses the duplicate and this copy is closed.
		if (!addSection(section)) {
			section.closeSection(this);
			return null;
		}
		return section;
	}

	/**
	 * Removes every cached entry with this index without closing it; i and count step back after
	 * each removal so the element that shifts into slot i is still checked.
	 */
	public void delSection(int sectionIndex) {
		synchronized (mSectionList) {
			int count = mSectionList.size();
			for (int i = 0; i < count; i++) {
				if (mSectionList.get(i).mSectionIndex == sectionIndex) {
					mSectionList.remove(i);
					i--;
					count--;
				}
			}
		}
	}

	/**
	 * Keeps at most one cached section per index by refusing when one is already present or the
	 * document is not open.
	 */
	public boolean addSection(EpubSection section) {
		if (mDocStatus != DOC_OPENED) {
			return false;
		}
		synchronized (mSectionList) {
			// The nested getSection takes the same list lock again, which Java monitors allow
			// because they are reentrant.
			EpubSection sect = getSection(section.mSectionIndex, false);
			if (sect != null) {
				return false;
			} else {
				mSectionList.add(section);
				return true;
			}
		}
	}

	// Page
	public EpubPage getPage(int sectionIndex, int pageIndex) {
		EpubPage page = null;

		if (mDocStatus != DOC_OPENED)
			return null;
		synchronized (mSectionList) {
			EpubSection section = getSection(sectionIndex, false);
			if (section != null) {
				page = section.getPage(pageIndex);
			}
		}
		return page;
	}

	public boolean addPage(int sectionIndex, EpubPage page) {
		if (mDocStatus != DOC_OPENED)
			return false;
		synchronized (mSectionList) {
			EpubSection section = getSection(sectionIndex, false);
			if (section != null) {
				section.addPage(page);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * With recycleCurrent true, every cached section is recycled, closed and the cache emptied.
	 * Otherwise only sections more than one index from mCurSectionIndex are closed; for example,
	 * with current section 5, sections 4, 5 and 6 stay while 3 and 7 go.
	 */
	public void recycleUnusedPage(boolean recycleCurrent) {
		synchronized (mSectionList) {
			if (recycleCurrent) {
				int i, count = mSectionList.size();
				for (i = 0; i < count; i++) {
					mSectionList.get(i).recycleUnusedPage(this, true);
					mSectionList.get(i).closeSection(this);
				}
				mSectionList.clear();
			} else {
				int i, count;
				ArrayList<EpubSection> deleteSections = new ArrayList<EpubSection>();
				count = mSectionList.size();
				for (i = 0; i < count; i++) {
					if (Math.abs(mSectionList.get(i).mSectionIndex
							- mCurSectionIndex) > 1) {
						mSectionList.get(i).recycleUnusedPage(this, true);
						mSectionList.get(i).closeSection(this);

						deleteSections.add(mSectionList.get(i));
					}
				}
				// Removal happens after the loop, so indices stay valid while iterating.
				mSectionList.removeAll(deleteSections);
				deleteSections.clear();

				count = mSectionList.size();
				for (i = 0; i < count; i++) {
					mSectionList.get(i).recycleUnusedPage(this, false);
				}
			}
		}
	}

	/**
	 * Hands out and removes the oldest pooled bitmap, or null when the pool is empty.
	 */
	public Bitmap getRecycleBitmap() {
		synchronized (mBitmapList) {
			Bitmap bitmap = null;
			if (mBitmapList.size() > 0) {
				bitmap = mBitmapList.get(0);
				mBitmapList.remove(0);
			}
			return bitmap;
		}

	}

	public void addRecycleBitmap(Bitmap bitmap) {
		synchronized (mBitmapList) {
			// Only bitmaps matching the current page size are pooled; any other bitmap is simply
			// not kept.
			if ((bitmap.getWidth() == mPageWidth)
					&& (bitmap.getHeight() == mPageHeight)) {
				mBitmapList.add(bitmap);
			}

			// Trims the pool to RECYCLE_BITMAP_MAXCOUNT by discarding the oldest entries at the
			// front; for example, 5 entries lose the first 2.
			if (mBitmapList.size() > RECYCLE_BITMAP_MAXCOUNT) {
				ArrayList<Bitmap> deleteBitmaps = new ArrayList<Bitmap>();
				int diff = mBitmapList.size() - RECYCLE_BITMAP_MAXCOUNT;
				for (int i = 0; i < diff; i++) {
					deleteBitmaps.add(mBitmapList.get(i));
				}
				mBitmapList.removeAll(deleteBitmaps);
				deleteBitmaps.clear();
			}
		}
	}

	public void clearRecycleBitmap() {
		synchronized (mBitmapList) {
			mBitmapList.clear();
		}
	}

	/**
	 * Does nothing unless the size changes and the current page is cached. Before the cache is
	 * dropped, it captures a native action for the content near point (10,10) of the current page,
	 * searched within one page height, and hands it to the resize task.
	 */
	public void resetFontSize(float fontSize) {
		if (mFontSize != fontSize) {
			EpubSection currentSection = getSection(mCurSectionIndex, false);
			EpubPage currentPage = getPage(mCurSectionIndex, mCurPageIndex);
			if (currentSection == null || currentPage == null) {
				return;
			}

			ObjectRef action = null;
			synchronized (mDocument) {
				float tolerance = mPageHeight;
				byte[] focusData = DpNative.getFocusData(mDocument.mDocumentObj, currentPage.mPageObj,
						new PointF(10.0f,10.0f), tolerance);
				if (focusData != null) {
					action = DpNative.getActionFromFocus(mDocument.mDocumentObj, focusData);
				}
			}
			// Cached pages were laid out at the old size, so they are released before the new size
			// is stored.
			recycleUnusedPage(true);
			mFontSize = fontSize;
			EpubResizeFontSizeTask task = new EpubResizeFontSizeTask(this,
					mDocument, action, mCurSectionIndex, false);

			mTaskService.addTask(this, task);
		}
	}

	/**
	 * the interface is called when change font size in bookmark
	 */
	public void bookmarkChangeFontSize(float fontSize) {
		if (mFontSize != fontSize) {
			recycleUnusedPage(true);
			mFontSize = fontSize;
			EpubResizeFontSizeTask task = new EpubResizeFontSizeTask(this,
					mDocument, null, mCurSectionIndex, true);
			mTaskService.addTask(this, task);
		}

	}

	/**
	 * Takes position, font size and page size straight from the bookmark, drops all cached
	 * sections and pooled bitmaps, and queues a bookmark page-load task.
	 */
	public void BookMarkgotoPage(int SectionIdx, int PageIdx, float Fontsize,
			int PageWidth, int PageHeight) {
		recycleUnusedPage(true);
		mFontSize = Fontsize;
		mCurSectionIndex = SectionIdx;
		mCurPageIndex = PageIdx;
		mPageWidth = PageWidth;
		mPageHeight = PageHeight;

		EpubSection section = getSection(mCurSectionIndex, false);
		clearRecycleBitmap();
		EpubBKPageLoadTask task = new EpubBKPageLoadTask(this, mDocument,
				mCurSectionIndex, mCurPageIndex, section);
		mTaskService.addTask(this, task);
	}

	public void resetPageSize(int pageWidth, int pageHeight) {

		if (mPageWidth != pageWidth || mPageHeight != pageHeight) {

			// A page wider than it is tall counts as landscape.
			if (pageWidth > pageHeight)
				mBHorizontal = true;
			else
				mBHorizontal = false;

			EpubSection currentSection = getSection(mCurSectionIndex, false);
			EpubPage currentPage = getPage(mCurSectionIndex, mCurPageIndex);
			if (currentSection == null || currentPage == null) {
				Log.v("epub", "page not ready.");
				return;
			}

			// In landscape, the first height seen becomes mMaxHeight, and any later landscape size
			// with a smaller height is ignored. In portrait, the size is saved for closeDocument
			// and convertPageIdx.
			if (mBHorizontal) {
				if (mMaxHeight == 0)
					mMaxHeight = pageHeight;
				else if (mMaxHeight > pageHeight)
					return;
			} else {
				m_CovPageWidth = pageWidth;
				m_CovPageHeight = pageHeight;
			}

			// The position action is captured once and reused across repeated resizes until
			// gotoPage clears it.
			if (mRotateAction == null) {
				float tolerance = mPageHeight;
				synchronized (mDocument) {
					byte[] focusData = DpNative.getFocusData(
							mDocument.mDocumentObj, currentPage.mPageObj,
							new PointF(10,10), tolerance);
					if (focusData != null) {
						mRotateAction = DpNative.getActionFromFocus(
								mDocument.mDocumentObj, focusData);
					}
				}

			}

			recycleUnusedPage(true);

			mPageWidth = pageWidth;
			mPageHeight = pageHeight;
			Log.v("epub", "resetPageSize: " + mPageWidth + " " + mPageHeight);
			// Pooled bitmaps match the old page size, so they are discarded.
			clearRecycleBitmap();
			EpubResizeFontSizeTask task = new EpubResizeFontSizeTask(this,
					mDocument, mRotateAction, mCurSectionIndex, false);
			mTaskService.addTask(this, task);
		}
	}

	/**
	 * Lays the document out again at the saved portrait size on the caller's thread without
	 * queuing a task. When a position action exists, it loads that action's section and sets
	 * mCurPageIndex to the page holding it.
	 */
	public void convertPageIdx() {
		EpubPage currentPage = getPage(mCurSectionIndex, mCurPageIndex);
		if (mRotateAction == null) {
			float tolerance = mPageHeight;
			synchronized (mDocument) {
				byte[] focusData = DpNative.getFocusData(
						mDocument.mDocumentObj, currentPage.mPageObj,
						new PointF(10,10), tolerance);
				if (focusData != null) {
					mRotateAction = DpNative.getActionFromFocus(
							mDocument.mDocumentObj, focusData);
				}
			}
		}

		recycleUnusedPage(true);
		// Text documents also take the text colour in their layout call.
		if (mIsEpubFormat) {
			EpubNative.setDocLayoutParams(mDocument.mDocumentObj,
					mDocument.mFontObj, mFontSize, m_CovPageWidth,
					m_CovPageHeight, 0x10, 1, true);
		} else {
			TxtNative.setDocLayoutParams(mDocument.mDocumentObj,
					mDocument.mFontObj, mFontSize, m_CovPageWidth,
					m_CovPageHeight, 0x10, 1, mTextColor, true);
		}

		if (mRotateAction != null) {
			ObjectRef section = DpNative.getSectionFromAction(
					mDocument.mDocumentObj, mRotateAction);
			if (section != null) {
				DpNative.getSectionLoadingProgress(mDocument.mDocumentObj,
						section);
				DpNative.startLoadingSection(mDocument.mDocumentObj, section,
						null);
				DpNative.getSectionPageCount(mDocument.mDocumentObj, section);
				mCurPageIndex = DpNative.getPageIndexFromAction(
						mDocument.mDocumentObj, mRotateAction, section);
			}
		}
	}

	/**
	 * Pending tasks and cached pages are dropped before the new colours are stored, then a
	 * change-color task is queued for the current position.
	 */
	public void resetColor(int backgroundColor, int textColor) {
		if (mBackgroundColor != backgroundColor
				|| mTextColor != textColor) {
			mTaskService.removeAllTask(false);
			recycleUnusedPage(true);
			mBackgroundColor = backgroundColor;
			mTextColor = textColor;

			Log.v("epub", "****** changecolorTask ****");
			EpubChangeColorTask task = new EpubChangeColorTask(this, mDocument,
					mCurSectionIndex, mCurPageIndex);
			mTaskService.addTask(this, task);
		}
	}

	/**
	 * Ignored while mStatusChanging is set. Otherwise it moves the position, forgets the rotate
	 * action and drops distant sections, then queues loads for the target page and its neighbours
	 * that are not cached. For example, page 0 queues pages 0 and 1, and page 9 of a 10-page
	 * section queues pages 8 and 9.
	 */
	public void gotoPage(int sectionIdx, int pageIdx) {
		if (mStatusChanging) {
			return;
		}
		mCurSectionIndex = sectionIdx;
		mCurPageIndex = pageIdx;
		mRotateAction = null;

		recycleUnusedPage(false);

		Log.v("epub", "****** load page ****");

		EpubSection section = getSection(sectionIdx, false);
		EpubPage page = getPage(sectionIdx, pageIdx);
		if (null == page) {
			EpubPageLoadTask task = new EpubPageLoadTask(this, sectionIdx,
					pageIdx, section);
			mTaskService.addTask(this, task);
		}

		if (pageIdx > 0) {
			EpubPage prevPage = getPage(sectionIdx, pageIdx - 1);
			if (prevPage == null) {
				EpubPageLoadTask task = new EpubPageLoadTask(this, sectionIdx,
						pageIdx - 1, section);
				mTaskService.addTask(this, task);
			}
		}

		if (section != null && pageIdx < section.getPageCount(this) - 1) {
			EpubPage nextPage = getPage(sectionIdx, pageIdx + 1);
			if (nextPage == null) {
				EpubPageLoadTask task = new EpubPageLoadTask(this, sectionIdx,
						pageIdx + 1, section);
				mTaskService.addTask(this, task);
			}
		}
		// The listener hears about the page only when it is the first or last page of a cached
		// section.
		if ((section != null && pageIdx == section.getPageCount(this) - 1)
				|| (section != null && pageIdx == 0)) {
			mViewEpub.mAppViewListener.onPageChange(pageIdx);
		}
	}

	public void gotoOutlineDest(EpubOutlineComponent.OutlineItem outlineItem) {
		EpubOutlineJumpTask task = new EpubOutlineJumpTask(EpubContext.this,
				outlineItem);
		mTaskService.addTask(EpubContext.this, task);
	}

	/**
	 * True only when both the current section and page are cached; nothing is loaded.
	 */
	public boolean isPageReady() {
		EpubSection section = getSection(mCurSectionIndex, false);
		EpubPage page = getPage(mCurSectionIndex, mCurPageIndex);
		if (section == null || page == null) {
			return false;
		}
		return true;
	}

	/**
	 * Needs setAppParam to have been called first; reads the JR cipher and key for the given book
	 * id from the app parameters.
	 */
	public void getXmlData(String bookid) {
		mJRAlgorithm = mFaViewParam.getJRCipherFromXml(bookid);
		mJRKey = mFaViewParam.getJRKeyFromXml(bookid);
	}

	public void setAppParam(FaViewAnnot.IFaViewParam mAppParam) {
		mFaViewParam = mAppParam;
	}

	public static Integer sTaskThreadCount = new Integer(0);
	/** Counts a task thread in when no other one runs; the EPUB and PDF task threads share the count. */
	public static synchronized boolean enterTaskThread() {
		if (sTaskThreadCount > 0)
			return false;
		sTaskThreadCount++;
		return true;
	}

	/**
	 * Pairs with a successful enterTaskThread, so the next task thread can enter.
	 */
	public static synchronized void leaveTaskThread() {
		sTaskThreadCount--;
	}
	public static int sBaseID = 1024;
	public static final int RECYCLE_BITMAP_MAXCOUNT = 3;
	/**
	 * Each context takes the next ID from sBaseID, starting at 1024; finalize compares these IDs.
	 */
	public int mContextID = sBaseID++;

	public static final int DOC_NOT_INIT = 0;
	public static final int DOC_OPENED = 1;
	public static final int DOC_SHOULD_CLOSE = 2;
	public static final int DOC_CLOSED = 3;
	public EpubTaskService mTaskService = null;
	public FaViewEpub mViewEpub = null;
	public Context mViewContext = null;
	/**
	 * Native memory budget in bytes, passed to the fixed memory manager when the document loads.
	 */
	public int mInitMemSize = 32 * 1024 * 1024;
	/**
	 * Native action marking the reading position across a resize; set by resetPageSize or
	 * convertPageIdx and cleared by gotoPage.
	 */
	ObjectRef mRotateAction = null;

	// for resource Information
	public static EpubContext sContext = null;
	public String mFilePath = null;
	public String mFontPath = null;
	public float mFontSize = 32;
	public String mAccount = null;
	public String mPassword = null;

	public boolean mIsEpubFormat = true;

	public int mPageWidth = 480;
	public int mPageHeight = 800;
	public int mBackgroundColor = Color.WHITE;
	public int mTextColor = Color.BLACK;

	public int mCurSectionIndex = 0;
	public int mCurPageIndex = 0;

	public int mDocStatus = DOC_NOT_INIT;
	public EpubDocument mDocument = null;

	/**
	 * Cache of loaded sections, at most one per index; its monitor also guards page lookups.
	 */
	public ArrayList<EpubSection> mSectionList = new ArrayList<EpubSection>();
	/**
	 * Pool of reusable bitmaps, held to RECYCLE_BITMAP_MAXCOUNT after each add.
	 */
	public ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();

	public boolean mStatusChanging = false;
	public boolean mBHorizontal = false;
	/**
	 * Height of the first landscape size seen; 0 until then.
	 */
	private int mMaxHeight = 0;
	/**
	 * Last portrait page size, used to lay the document out in portrait again.
	 */
	public int m_CovPageWidth = 0;
	public int m_CovPageHeight = 0;
	public boolean mBOutApp = false;
	public boolean mBJRApp = false;

	public String mJRAlgorithm = "";
	public String mJRKey = "";

	static {
		// Loads the native library when the class is first initialized.
		System.loadLibrary("fsdk");
	}

	FaViewAnnot.IFaViewParam mFaViewParam = null;
}
