/*
 * Opens a PDF through the native engine and presents the whole document as a single section whose
 * pages are the PDF's pages. It first needs the engine library set up by the EPUB class's
 * getModule. When a password is given, open builds a security object from it and the cipher, then
 * reloads the document from the wrapper's offset. The outline's top level becomes the table of
 * contents, with each entry's target page, and getSectionTitle picks a page's title from it.
 * Rendering parses and draws one page under mLock.
 */
package com.zalratec.SDK;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.zaltero.general.ObjectRef;
import com.zaltero.general.PdfActionNative;
import com.zaltero.general.PdfDocNative;
import com.zaltero.general.PdfDrmNative;
import com.zaltero.general.PdfPageDest;
import com.zaltero.general.PdfPageNative;
import com.zaltero.general.PdfSecurityNative;
import com.zalratec.Contant.Contant;
import com.zalratec.Entity.DirInfoEntity;

/**
 * PDF through the engine's PDF module. The pages are fixed: the book is one section and a page is
 * kept by its number.
 */
public class ReaderSDKFixtPdf extends ReaderSDKBase {
	/** The engine's "not finished yet" answer of the stepwise calls. */
	private static final int TO_BE_CONTINUED = 8;
	private ObjectRef mDocument;
	private ObjectRef mSecurity;
	/**
	 * Set by open; pageSection and getBookPageCount both return it.
	 */
	private int mPageCount;

	public ReaderSDKFixtPdf(String bookmarkFileName) {
		super(bookmarkFileName);
	}

	@Override
	public boolean open(String filePath, byte[] password, int cipher) {
		synchronized (mLock) {
			// Only the shared engine library is needed; there is no separate module to register
			// here.
			if (ReaderSDKFixtEpub.getModule() == null)
				return false;
			mDocument = new ObjectRef();
			if (PdfDocNative.loadDoc(filePath, null, mDocument) != 0)
				return false;
			// A bought book is wrapped: its key opens the document found at the wrapper's offset.
			if (password != null && password.length > 0) {
				mSecurity = new ObjectRef();
				if (PdfSecurityNative.createZalteroDRMSecurity("ZalteroSTD", cipher, password, mSecurity) != 0)
					return false;
				// The offset is read from the document as first loaded, so it must come before
				// that document is closed.
				int offset = PdfDrmNative.getDocWrapperOffset(mDocument);
				PdfSecurityNative.verifyZalteroDRMSecurity(mSecurity);
				// Any failure while closing or reloading at the offset fails open.
				if (PdfDocNative.closeDoc(mDocument) != 0
						|| PdfDocNative.loadDoc(filePath, 0L, offset, mDocument) != 0)
					return false;
			}
			mPageCount = PdfPageNative.getPageCount(mDocument);
			// A document with no pages counts as a failed open.
			if (mPageCount <= 0)
				return false;
			loadDirInfo();
			return true;
		}
	}

	/** The outline's top level; each entry keeps the page it goes to as its section page. */
	private void loadDirInfo() {
		// Only the outline's top level is walked, so every entry has level 0 and section 0.
		ObjectRef bookmark = PdfDocNative.getBookmarkFirstChild(mDocument, null);
		while (bookmark != null) {
			DirInfoEntity entity = new DirInfoEntity(PdfDocNative.getBookmarkGetTitle(bookmark), 0, 0, mDirInfoEntitys.size(), bookmark);
			ObjectRef action = PdfDocNative.getBookmarkAction(mDocument, bookmark);
			// 1: a go-to inside this document.
			if (action != null && PdfActionNative.getActionType(mDocument, action) == 1) {
				PdfPageDest dest = new PdfPageDest();
				PdfActionNative.getPageDest(mDocument, action, dest);
				// Set only for an action of type 1; other entries keep the start page
				// DirInfoEntity gives them.
				entity.mStartPageIndex = dest.page_index;
			}
			mDirInfoEntitys.add(entity);
			bookmark = PdfDocNative.getBookmarkNextSibling(mDocument, bookmark);
		}
	}

	@Override
	public void release() {
		synchronized (mLock) {
			if (mDocument != null) {
				PdfDocNative.closeDoc(mDocument);
				mDocument = null;
			}
			if (mSecurity != null) {
				PdfSecurityNative.destroySecurity(mSecurity);
				mSecurity = null;
			}
		}
	}

	@Override
	public Contant.BookType getDocType() {
		return Contant.BookType.PDF;
	}

	@Override
	public int getSectionCount() {
		// The whole PDF is one section.
		return 1;
	}

	@Override
	protected int pageSection(int sectionIndex) {
		// The index is ignored, since there is only one section.
		return mPageCount;
	}

	@Override
	public int getBookPageCount() {
		return mPageCount;
	}

	@Override
	public String getSectionTitle(int page) {
		// Takes the last entry in list order whose start page is at or before the page. For
		// example, with entries at pages 0, 5 and 12, page 7 gets the title of the entry at 5; an
		// empty string comes back when none match.
		String title = "";
		for (DirInfoEntity entity : mDirInfoEntitys) {
			if (entity.mStartPageIndex >= 0 && entity.mStartPageIndex <= page)
				title = entity.mTitle;
		}
		return title;
	}

	/** Draws the page fitted to the bitmap's width on a white background. */
	@Override
	public boolean renderPage(int sectionIndex, int sectionPage, Bitmap bitmap) {
		synchronized (mLock) {
			if (mDocument == null)
				return false;
			// sectionIndex is ignored; sectionPage is the PDF page number.
			ObjectRef page = PdfPageNative.loadPage(mDocument, sectionPage);
			if (page == null)
				return false;
			int ret = PdfPageNative.startParsingPage(page, false, -1);
			while (ret == TO_BE_CONTINUED) {
				ret = PdfPageNative.continueParsingPage(page, -1);
			}
			PointF size = new PointF();
			PdfPageNative.getPageSize(page, size);
			// The scale matches the page's width to the bitmap's. A 600-wide page on a 1200-wide
			// bitmap gives scale 2, so the height doubles as well; a page with no width keeps
			// scale 1.
			float scale = size.x > 0 ? bitmap.getWidth() / size.x : 1;
			Rect rect = new Rect(0, 0, (int) (size.x * scale), (int) (size.y * scale));
			Matrix matrix = new Matrix();
			PdfPageNative.getPageDisplayingMatrix(page, rect, 0, matrix);
			// Cleared first, so anything the page doesn't draw stays white.
			bitmap.eraseColor(Color.WHITE);
			ObjectRef renderer = new ObjectRef();
			PdfPageNative.createPageRenderer(page, bitmap, renderer);
			PdfPageNative.setRenderingPageOptions(renderer, Color.WHITE, Color.BLACK);
			ret = PdfPageNative.startRenderingPage(renderer, matrix, 2, null, -1);
			while (ret == TO_BE_CONTINUED) {
				ret = PdfPageNative.continueRenderingPage(renderer, -1);
			}
			PdfPageNative.stopRenderingPage(renderer);
			PdfPageNative.closePage(page);
			// true once the page has loaded; the result of the render loop doesn't change it.
			return true;
		}
	}
}
