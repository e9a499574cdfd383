/*
 * Opens an EPUB through the native engine and answers the base class's requests for paging,
 * rendering, positions, table of contents and search. open must succeed first: it keeps the
 * package, an optional security object and the document in fields, and release and closeDoc free
 * them again. Each request that reads the document runs under mLock. Any section or page it loads
 * is closed before it returns. Stepwise engine calls (loading the document, loading a section,
 * rendering a page) are repeated with -1 until they stop answering TO_BE_CONTINUED. A position
 * from getPagePos is turned back into a section and page by the *ByPos methods through an engine
 * action.
 */
package com.zalratec.SDK;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.zaltero.general.DpCharInfo;
import com.zaltero.general.DpNative;
import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.RtNative;
import com.zalratec.Contant.Contant;
import com.zalratec.Entity.BookMarkEntityManager;
import com.zalratec.Entity.DirInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * EPUB through the engine's EPUB module. A page's position is the engine's focus data of its
 * first character, which still finds the page after the book is paged again with other settings.
 */
public class ReaderSDKFixtEpub extends ReaderSDKBase {
	private static final String TAG = "ReaderSDKFixtEpub";
	/** The engine's "not finished yet" answer of the stepwise calls. */
	protected static final int TO_BE_CONTINUED = 8;
	/**
	 * Shared by every instance in the process and created at most once by getModule.
	 */
	private static ObjectRef sModule;

	protected ObjectRef mModule;
	/**
	 * Set by open and nulled by closeDoc; the render, position and search methods check it for
	 * null first.
	 */
	protected ObjectRef mDocument;
	/**
	 * Opened from mFontPath; it is closed when a different path is set or on release.
	 */
	protected ObjectRef mFont;
	protected String mFontPath;
	protected float mFontSize = 30;
	protected String mFontColor = "#27292d";
	/**
	 * The loaded EPUB package; closeDoc unloads it before releasing it.
	 */
	private ObjectRef mStdPackage;
	/**
	 * Created only for an encrypted book.
	 */
	private ObjectRef mStdSecurity;

	public ReaderSDKFixtEpub(String bookmarkFileName) {
		super(bookmarkFileName);
	}

	/** The engine library is set up once for the process; null when that fails. */
	protected static synchronized ObjectRef getModule() {
		// The class-level synchronized keeps two threads from setting the library up twice.
		if (sModule == null) {
			RtNative.initLibrary();
			// If the memory manager can't be set up, the library is torn down again and sModule
			// stays null, so the next call tries again.
			if (RtNative.initFixedMemoryManager(10 * 1024 * 1024 * 4, 1) != 0) {
				RtNative.destroyLibrary();
				return null;
			}
			sModule = new ObjectRef();
		}
		return sModule;
	}

	@Override
	public boolean open(String filePath, byte[] password, int cipher) {
		synchronized (mLock) {
			mModule = getModule();
			// The EPUB module is registered into the shared module; 0 means success.
			if (mModule == null || EpubNative.getModule(mModule) != 0)
				return false;
			mStdPackage = EpubNative.createStdPackage();
			// A package that failed to load is released here, so nothing is left open on this
			// path.
			if (EpubNative.loadEpubPackage(mStdPackage, filePath) != 0) {
				EpubNative.releasePackage(mStdPackage);
				mStdPackage = null;
				return false;
			}
			// Status 1: encrypted, the book's key and cipher are needed. -1: not encrypted.
			if (EpubNative.getEncryptionStatus(mStdPackage) == 1) {
				// A null or wrong password ends open here.
				if (password == null || !EpubNative.checkPassword(mStdPackage, password))
					return false;
				mStdSecurity = EpubNative.createStdSecurity();
				if (EpubNative.setSecurity(mStdPackage, mStdSecurity) != 0)
					return false;
				EpubNative.setPassword(mStdPackage, password);
				EpubNative.setCipher(mStdPackage, cipher);
			}
			mDocument = new ObjectRef();
			// Loading goes in steps; the loop ends on the first answer other than TO_BE_CONTINUED,
			// whether the load succeeded or not.
			int ret = EpubNative.startLoadingDoc(mStdPackage, mDocument);
			while (ret == TO_BE_CONTINUED) {
				ret = EpubNative.continueLoadingDoc(mDocument, -1);
			}
			// A document with no sections counts as a failed open.
			if (DpNative.getSectionCount(mDocument) <= 0)
				return false;
			// A null parent is the root of the table of contents, at level 0.
			loadDirInfo(null, 0);
			return true;
		}
	}

	/** Reads the book's table of contents, depth first. */
	protected void loadDirInfo(ObjectRef parent, int level) {
		int count = DpNative.countBookmarkChildren(mDocument, parent);
		for (int i = 0; i < count; i++) {
			ObjectRef bookmark = DpNative.getBookmarkChild(mDocument, parent, i);
			if (bookmark == null)
				continue;
			String title = DpNative.getBookmarkTitle(mDocument, bookmark);
			// Stays 0 when the entry has no action or the action names no section.
			int sectionIndex = 0;
			ObjectRef action = DpNative.getBookmarkAction(mDocument, bookmark);
			if (action != null) {
				ObjectRef section = DpNative.getSectionFromAction(mDocument, action);
				if (section != null)
					sectionIndex = DpNative.getSectionIndex(mDocument, section);
			}
			// The fourth argument is the entry's place in the list, so entries are numbered in
			// depth-first order; for example, a chapter with two subsections gives 0 at level 0,
			// then 1 and 2 at level 1.
			mDirInfoEntitys.add(new DirInfoEntity(title, sectionIndex, level, mDirInfoEntitys.size(), bookmark));
			loadDirInfo(bookmark, level + 1);
		}
	}

	@Override
	public void release() {
		// Paging is stopped before the lock is taken; only then are the font and document closed.
		stopPaging();
		synchronized (mLock) {
			if (mFont != null) {
				DpNative.closeFont(mFont);
				mFont = null;
			}
			closeDoc();
		}
	}

	/**
	 * Runs under mLock from release. Each field is nulled after it is freed, so a second call does
	 * nothing. The document is closed before the package it came from is unloaded.
	 */
	protected void closeDoc() {
		if (mDocument != null) {
			EpubNative.closeDoc(mDocument);
			mDocument = null;
		}
		if (mStdPackage != null) {
			EpubNative.unloadEpubPackage(mStdPackage);
			EpubNative.releasePackage(mStdPackage);
			mStdPackage = null;
		}
		if (mStdSecurity != null) {
			EpubNative.releaseSecurity(mStdSecurity);
			mStdSecurity = null;
		}
	}

	@Override
	public Contant.BookType getDocType() {
		return Contant.BookType.EPUB;
	}

	@Override
	public int getSectionCount() {
		synchronized (mLock) {
			// 0 before open and after release.
			return mDocument == null ? 0 : DpNative.getSectionCount(mDocument);
		}
	}

	@Override
	public void setCssStyles(String css) {
		synchronized (mLock) {
			// Priority first, then the user CSS, then apply; the new styles take effect only at
			// the apply step.
			EpubNative.setCSSStylesPriority(mDocument, 1, 0, 2);
			EpubNative.setUserCSSStyles(mDocument, css);
			EpubNative.applyCSSStyles(mDocument);
		}
	}

	@Override
	public void setDocParams(String fontFilePath, int fontSize, String fontColor, Rect pageRect) {
		// The base class gets the parameters first.
		super.setDocParams(fontFilePath, fontSize, fontColor, pageRect);
		synchronized (mLock) {
			// The font is reopened only when the path changes; a null path keeps the current font.
			if (fontFilePath != null && !fontFilePath.equals(mFontPath)) {
				if (mFont != null)
					DpNative.closeFont(mFont);
				mFont = DpNative.openFontFromPath(fontFilePath);
				mFontPath = fontFilePath;
			}
			mFontSize = fontSize;
			// A null colour keeps the previous one, while the size is always replaced.
			if (fontColor != null)
				mFontColor = fontColor;
			// Every change lays the document out again with the new font and page size.
			setLayoutParams();
		}
	}

	protected void setLayoutParams() {
		// The page size comes from mPageRect; subclasses override this to pass other layout
		// parameters.
		EpubNative.setDocLayoutParams(mDocument, mFont, mFontSize, mPageRect.width(), mPageRect.height(), 16, 1);
	}

	/** Loads a section and lays it out; the caller closes it. */
	protected ObjectRef loadSection(int sectionIndex) {
		ObjectRef section = DpNative.getSection(mDocument, sectionIndex);
		if (section != null) {
			// The section is returned even when loading ends with an error, because only a null
			// section is reported.
			int ret = DpNative.startLoadingSection(mDocument, section, -1);
			while (ret == TO_BE_CONTINUED) {
				ret = DpNative.continueLoadingSection(mDocument, section, -1);
			}
		}
		return section;
	}

	@Override
	protected int pageSection(int sectionIndex) {
		ObjectRef section = loadSection(sectionIndex);
		if (section == null)
			return 0;
		// The count is read while the section is loaded, and the section is closed before
		// returning it.
		int count = DpNative.getSectionPageCount(mDocument, section);
		DpNative.closeSection(mDocument, section);
		return count;
	}

	@Override
	public boolean renderPage(int sectionIndex, int sectionPage, Bitmap bitmap) {
		synchronized (mLock) {
			if (mDocument == null)
				return false;
			ObjectRef section = loadSection(sectionIndex);
			if (section == null)
				return false;
			ObjectRef page = DpNative.loadPage(mDocument, section, sectionPage);
			boolean ok = page != null;
			if (ok) {
				Matrix matrix = new Matrix();
				// Builds the matrix that maps the page onto a rectangle the size of the whole
				// bitmap.
				DpNative.getPageDisplayingMatrix(page, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 0, matrix);
				ObjectRef renderer = new ObjectRef();
				int ret = DpNative.startRenderingPage(bitmap, page, matrix, 0, null, -1, renderer);
				while (ret == TO_BE_CONTINUED) {
					ret = DpNative.continueRenderingPage(renderer, -1);
				}
				// The renderer is stopped and the page closed here; the section is closed below
				// whether or not the page loaded.
				DpNative.stopRenderingPage(renderer);
				DpNative.closePage(page);
			}
			DpNative.closeSection(mDocument, section);
			return ok;
		}
	}

	@Override
	public byte[] getPagePos(int sectionIndex, int sectionPage) {
		synchronized (mLock) {
			if (mDocument == null)
				return null;
			ObjectRef section = loadSection(sectionIndex);
			if (section == null)
				return null;
			byte[] pos = null;
			ObjectRef page = DpNative.loadPage(mDocument, section, sectionPage);
			if (page != null) {
				// The focus data of the point (0, 0) is the page's top-left position, which stays
				// valid after the book is paged again.
				pos = DpNative.getFocusData(mDocument, page, new PointF(0, 0), 1000);
				DpNative.closePage(page);
			}
			DpNative.closeSection(mDocument, section);
			return pos;
		}
	}

	/** The page within its section that a stored position is on; 0 without one. */
	public int getPageIndexByPos(byte[] pos) {
		if (pos == null)
			return 0;
		synchronized (mLock) {
			// The stored bytes become an engine action, which is released once the page index is
			// known.
			ObjectRef action = DpNative.getActionFromFocus(mDocument, pos);
			if (action == null)
				return 0;
			int pageIndex = getPageIndexByAction(action);
			DpNative.releaseAction(action);
			return pageIndex;
		}
	}

	/** The section a stored position is in; 0 without one. */
	public int getSectionIndexByPos(byte[] pos) {
		if (pos == null)
			return 0;
		synchronized (mLock) {
			ObjectRef action = DpNative.getActionFromFocus(mDocument, pos);
			if (action == null)
				return 0;
			ObjectRef section = DpNative.getSectionFromAction(mDocument, action);
			// A section the action can't name counts as section 0.
			int sectionIndex = section == null ? 0 : DpNative.getSectionIndex(mDocument, section);
			DpNative.releaseAction(action);
			return sectionIndex;
		}
	}

	/** The page within its section that a table-of-contents entry points at. */
	public int getSectionPageIndexByDirBookMark(ObjectRef bookmark) {
		if (bookmark == null)
			return 0;
		synchronized (mLock) {
			ObjectRef action = DpNative.getBookmarkAction(mDocument, bookmark);
			return action == null ? 0 : getPageIndexByAction(action);
		}
	}

	private int getPageIndexByAction(ObjectRef action) {
		// The section the action points to is loaded the same way as in loadSection, because the
		// page index can only be read from a laid-out section.
		ObjectRef section = DpNative.getSectionFromAction(mDocument, action);
		if (section == null)
			return 0;
		int ret = DpNative.startLoadingSection(mDocument, section, -1);
		while (ret == TO_BE_CONTINUED) {
			ret = DpNative.continueLoadingSection(mDocument, section, -1);
		}
		int pageIndex = DpNative.getPageIndexFromAction(mDocument, action, section);
		DpNative.closeSection(mDocument, section);
		// A negative answer such as -1 becomes page 0.
		return Math.max(pageIndex, 0);
	}

	@Override
	public int getPageIndexByBookMarkPos(BookMarkEntityManager.BookMarkEntity bookMark) {
		// Only the bookmark's stored position is used.
		return getPageIndexByPos(bookMark.mPos);
	}

	@Override
	public List<SearchResult> search(String key) {
		List<SearchResult> results = new ArrayList<SearchResult>();
		if (key == null || key.length() == 0)
			return results;
		// The section count is read once, before the loop.
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			// The lock is taken per section, so other calls can run between sections; if release
			// ran meanwhile, the loop stops.
			synchronized (mLock) {
				if (mDocument == null)
					break;
				ObjectRef section = loadSection(s);
				if (section == null)
					continue;
				int pages = DpNative.getSectionPageCount(mDocument, section);
				for (int p = 0; p < pages; p++) {
					ObjectRef page = DpNative.loadPage(mDocument, section, p);
					if (page == null)
						continue;
					// Only the first match on each page is kept as a result.
					DpNative.startSearch(page, key, 0, 0);
					if (DpNative.countSearchedRects(page) > 0) {
						int start = DpNative.getCurrentSearchedPos(page);
						// The snippet runs from 10 characters before the match to 20 after its
						// end, clamped to the page. For example, a 4-character key found at 50 on
						// a 100-character page gives characters 40 to 74.
						int end = Math.min(DpNative.getCharCount(page), start + key.length() + 20);
						results.add(new SearchResult(s, p, getSectionTitle(s), getText(page, Math.max(0, start - 10), end)));
					}
					DpNative.closePage(page);
				}
				DpNative.closeSection(mDocument, section);
			}
		}
		return results;
	}

	private String getText(ObjectRef page, int from, int to) {
		StringBuilder text = new StringBuilder();
		DpCharInfo info = new DpCharInfo();
		for (int i = from; i < to; i++) {
			DpNative.getCharInfo(page, i, info);
			// Characters without a code point are skipped.
			if (info.unicode > 0)
				text.appendCodePoint(info.unicode);
		}
		// Runs of whitespace collapse to one space, so "a\n\n b" becomes "a b".
		return text.toString().replaceAll("\\s+", " ").trim();
	}
}
