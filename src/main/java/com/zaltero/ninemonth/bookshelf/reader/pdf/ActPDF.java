/*
 * Opens one book file and picks the view by the FILE_PATH extension: a path ending in .pdf, in any
 * case, goes to a FaViewAnnot, and any other path goes to a FaViewEpub, placed in the layout's
 * nine_reader_view frame. onCreate binds the provider to the support singletons, restores the
 * stored page, section and font size, then builds the toolbar and the view. The views call back
 * through ViewListener and TouchListener, the toolbar through ToolbarListener, and the panel
 * through OutlineBookmarkListener. All of them share mPageIdx, mSectionIdx and mFontSize:
 * onPageChange updates them, savePage writes them to the provider, and ViewParam and the bookmark
 * checks read them. The outline and bookmark panel exists only after the first docLoadSuccess.
 */
package com.zaltero.ninemonth.bookshelf.reader.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.JoyReading.R;
import com.Zaltero.Mobile.Component.Core.AnnotDocument;
import com.Zaltero.Mobile.Component.View.FaTouchManager;
import com.Zaltero.Mobile.Component.View.FaViewAnnot;
import com.Zaltero.Mobile.Component.View.FaViewListener;
import com.Zaltero.Mobile.Util.Provider.FaProviderParamPage;
import com.Zaltero.Mobile.ePub.EpubContext;
import com.Zaltero.Mobile.ePub.EpubOutlineComponent;
import com.Zaltero.Mobile.ePub.FaViewEpub;
import com.zaltero.ninemonth.bookshelf.reader.ActOutLine_BookMark;
import com.zaltero.ninemonth.bookshelf.reader.ReaderToolBarIn;
import com.zaltero.ninemonth.support.CloseActivity;
import com.zaltero.ninemonth.support.FaApplication;
import com.zaltero.ninemonth.support.FaOutlineSupport;
import com.zaltero.ninemonth.support.FaProviderSupport;
import com.zaltero.ninemonth.support.UserFactory;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.support.DRMSupport.DRMSupport;
import com.zaltero.ninemonth.support.ETBkSupport.ETBkInfo;
import com.zaltero.ninemonth.support.ETBkSupport.ETBkScanSupport;
import com.zaltero.ninemonth.support.ReaderStateSupport.ReaderStateInfo;
import com.zaltero.ninemonth.support.ReaderStateSupport.ReaderStateSupport;

/**
 * The reader of the shelf's books: a PDF in the SDK's FaViewAnnot, an ePub or TXT in FaViewEpub.
 * The shelf starts it with the extras FILE_PATH, DRM_USERNAME and DRM_PASSWORD. It keeps the file
 * as the last one read (the shelf reopens it at the next start), the page reached (the book opens
 * there again; the shelf shows how far it is read) and the bookmarks.
 */
public class ActPDF extends Activity {

	/** ePub font sizes that the zoom buttons step through. */
	private static final float FONT_MIN = 12f, FONT_MAX = 36f, FONT_STEP = 2f, FONT_DEFAULT = 18f;

	/**
	 * Static, so it outlives each reader instance; within this class it is only written.
	 */
	private static Context MAINContext;

	/**
	 * Static, so each reader created after it is set hands it to its view once in onCreate; while
	 * it is null the view gets no helper.
	 */
	private static AnnotDocument.ReaderStatusHelper mReaderStatusHelper;

	/**
	 * Read from the extras in onCreate; the path also keys the stored page, the book info and the
	 * bookmarks.
	 */
	private String mFilePath;
	private String mUserName;
	private String mPassWord;
	/**
	 * Fixed in onCreate from the path's extension; decides which view is built and how a position
	 * is stored.
	 */
	private boolean mIsPDF;

	/**
	 * Only one of these two views is created and the other stays null; several methods branch on
	 * which one is non-null.
	 */
	private FaViewAnnot mPdfView;
	private FaViewEpub mEpubView;

	private FaProviderSupport mProvider;
	private BookInfoSupport mBookInfoSupport;
	private ETBkScanSupport mETBkScanSupport;
	private UserFactory.IUser mUser;
	private ReaderToolBarIn mToolBarIn;
	private ActOutLine_BookMark mOutlineBookmark;

	/**
	 * The PDF page, or for an ePub the page within section mSectionIdx. It is restored in
	 * onCreate, updated by onPageChange and read by ViewParam, so the view opens there.
	 */
	private int mPageIdx;
	private int mSectionIdx;
	/**
	 * Starts at 18. For an ePub a positive stored page scale replaces it, and the zoom buttons
	 * keep it between 12 and 36 in steps of 2.
	 */
	private float mFontSize = FONT_DEFAULT;
	/**
	 * true gives a white background with black text, false a black background with light gray
	 * text; the moon button sets it.
	 */
	private boolean mDayModel = true;

	/** The shelf, which CloseActivity.Close hands the closing of the app to. */
	public static void setMAINContext(Context context) {
		MAINContext = context;
		CloseActivity.getInstance().setContext(context);
	}

	/**
	 * The helper reaches only readers created after this call, because onCreate hands it to the
	 * view just once.
	 */
	public static void setReaderStatisticalDataHandler(AnnotDocument.ReaderStatusHelper helper) {
		mReaderStatusHelper = helper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nine_reader);
		mFilePath = getIntent().getStringExtra("FILE_PATH");
		mUserName = getIntent().getStringExtra("DRM_USERNAME");
		mPassWord = getIntent().getStringExtra("DRM_PASSWORD");
		// FILE_PATH must be present, since toLowerCase on null throws. A path such as Book.PDF
		// lowers to .pdf and opens as a PDF.
		mIsPDF = mFilePath.toLowerCase().endsWith(".pdf");

		FaApplication app = (FaApplication) getApplication();
		// The provider is started once; later readers reuse the running one.
		if (!app.isProviderRunning()) {
			app.initProvider();
			app.startProviderService();
		}
		mProvider = app.getProviderSupport();
		mProvider.setFilePath(mFilePath);
		ReaderStateSupport readerState = ReaderStateSupport.getInstance(this);
		readerState.setProviderSupport(mProvider);
		// Records this file as the one being read; onPause replaces it with an empty path when the
		// reader finishes.
		readerState.modifyElement(new ReaderStateInfo(mFilePath));
		mBookInfoSupport = BookInfoSupport.getInstance(this);
		mBookInfoSupport.setProviderSupport(mProvider);
		DRMSupport.getInstance(this).setProviderSupport(mProvider);
		mETBkScanSupport = ETBkScanSupport.getInstance(this);
		mETBkScanSupport.setProviderSupport(mProvider);
		mETBkScanSupport.refreshETBkList(mFilePath);
		mUser = UserFactory.productBaidu(this);
		// Registered with the closer; onDestroy removes it again.
		CloseActivity.getInstance().Add(this);

		// With no stored record, or a stored page below 0, the defaults stand: page 0, section 0,
		// font 18. For an ePub the section comes from the point's x and the font from the page
		// scale, the same way savePage writes them.
		FaProviderParamPage stored = mProvider.selectPageParam(mFilePath);
		if (stored != null && stored.mPageIdx >= 0) {
			mPageIdx = stored.mPageIdx;
			// For example, a stored page 5, point x 3 and scale 20 reopen an ePub at page 5 of
			// section 3 in 20-point text.
			if (!mIsPDF && stored.mPoint != null) {
				mSectionIdx = stored.mPoint.x;
			}
			if (!mIsPDF && stored.mPageScale > 0) {
				mFontSize = stored.mPageScale;
			}
		}

		mToolBarIn = new ReaderToolBarIn(this);
		mToolBarIn.initView();
		mToolBarIn.setListener(new ToolbarListener());
		mToolBarIn.initbuilding();
		mToolBarIn.setTool(mFilePath);
		mToolBarIn.setVisibility();

		FrameLayout container = (FrameLayout) findViewById(R.id.nine_reader_view);
		ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewListener listener = new ViewListener();
		TouchListener touch = new TouchListener();
		if (mIsPDF) {
			mPdfView = new FaViewAnnot(this);
			container.addView(mPdfView, fill);
			mPdfView.FaSetViewListener(listener);
			mPdfView.FaSetTouchListener(touch);
			if (mReaderStatusHelper != null) {
				mPdfView.FaSetReaderStatisticalDataHelper(mReaderStatusHelper);
			}
			// ViewParam reads the fields when it is asked, so the page restored above is where the
			// document opens.
			mPdfView.FaStartFaView(new ViewParam());
		} else {
			mEpubView = new FaViewEpub(this);
			mEpubView.FaSetViewListener(listener);
			mEpubView.FaSetTouchListener(touch);
			if (mReaderStatusHelper != null) {
				mEpubView.FaSetReaderStatisticalDataHelper(mReaderStatusHelper);
			}
			// FaStartFaView must come before the view is laid out.
			mEpubView.FaStartFaView(new ViewParam());
			container.addView(mEpubView, fill);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves on every pause, not only when finishing, so the position is stored even if the
		// reader never resumes.
		savePage();
		// the user leaves the reader: the shelf shows again, at once and at the next start
		if (isFinishing()) {
			ReaderStateSupport.getInstance(this).modifyElement(new ReaderStateInfo(""));
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.getInstance().Remove(this);
		// Whichever view was created is ended.
		if (mPdfView != null) {
			mPdfView.FaEndFaView();
		}
		if (mEpubView != null) {
			mEpubView.FaEndFaView();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the toolbar's rotate icon in step with the actual orientation, including a
		// rotation the user did not start from the toolbar.
		mToolBarIn.changeScreenIcon(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (mEpubView != null) {
			// Of the two views, only the ePub view is told about the rotation.
			mEpubView.screenRotated();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open outline panel and consumes the key; otherwise the key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mOutlineBookmark != null && mOutlineBookmark.isVisible()) {
			mOutlineBookmark.setVisible(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Keeps the page reached: the book opens there again. */
	private void savePage() {
		// A PDF stores point (0,0) and scale 1. An ePub at page 4 of section 2 with font 20 stores
		// page 4, point (2,0) and scale 20, which onCreate reads back.
		FaProviderParamPage page = new FaProviderParamPage();
		page.mFilePath = mFilePath;
		page.mPageIdx = mPageIdx;
		// An ePub page is counted within its section, which is kept as the start point's x.
		page.mPoint = new Point(mIsPDF ? 0 : mSectionIdx, 0);
		page.mPageScale = mIsPDF ? 1f : mFontSize;
		mProvider.updatePageParam(page);
	}

	/** Goes one page on (or back); an ePub goes on into the next section, or back to the last page of the one before. */
	public void turnPage(boolean next) {
		if (mIsPDF) {
			// A target before page 0 or past the last page is ignored, so turning never wraps
			// around.
			int target = mPdfView.FaGetPageCurrentIdx() + (next ? 1 : -1);
			if (target >= 0 && target < mPdfView.FaGetPageCount()) {
				mPdfView.FaSetPageIdx(target);
			}
		} else {
			int section = mEpubView.getCurSectionIndex();
			int page = mEpubView.getCurPageIndex();
			if (next) {
				// On the last page of section 1 in a book of 3 sections, this goes to page 0 of
				// section 2; on the last page of the last section, nothing happens.
				if (page + 1 < mEpubView.getPageCount()) {
					mEpubView.gotoPage(section, page + 1);
				} else if (section + 1 < mEpubView.getSectionCount()) {
					mEpubView.gotoPage(section + 1, 0);
				}
			} else if (page > 0) {
				mEpubView.gotoPage(section, page - 1);
			} else if (section > 0) {
				// Going back from page 0 lands on the last page of the previous section, using
				// that section's page count from the EpubContext singleton, because the view's own
				// count is compared only with the current section's pages.
				mEpubView.gotoPage(section - 1, EpubContext.getInstance().getPageCount(section - 1) - 1);
			}
		}
	}

	/**
	 * PDF bookmarks live in the panel, so before docLoadSuccess every PDF page counts as unmarked.
	 * ePub bookmarks are keyed by page, section and whole font size, so the same place at another
	 * font size is a different mark.
	 */
	private boolean isBookmarked() {
		if (mIsPDF) {
			return mOutlineBookmark != null && mOutlineBookmark.existBookMark(mPageIdx);
		}
		return mETBkScanSupport.checkExist(mFilePath, mPageIdx, mSectionIdx, (int) mFontSize, 1);
	}

	/** The parameters the views open the file with. */
	class ViewParam implements FaViewAnnot.IFaViewParam {
		public String getFontPath() {
			return null;
		}

		public String getFilePath() {
			return mFilePath;
		}

		public int getPageIndex() {
			return mPageIdx;
		}

		public int getSectionIndex() {
			return mSectionIdx;
		}

		public int getViewWidth() {
			// The size comes from whichever view exists.
			return mEpubView != null ? mEpubView.getWidth() : mPdfView.getWidth();
		}

		public int getViewHeight() {
			return mEpubView != null ? mEpubView.getHeight() : mPdfView.getHeight();
		}

		public boolean getIsReflow() {
			return false;
		}

		public Point getStartPoint() {
			return new Point(0, 0);
		}

		/**
		 * The font size doubles as the ePub page scale; a PDF always opens at scale 1.
		 */
		public float getPageScale() {
			return mIsPDF ? 1f : mFontSize;
		}

		public int getBackgroundColor() {
			return mDayModel ? Color.WHITE : Color.BLACK;
		}

		public int getTextColor() {
			return mDayModel ? Color.BLACK : Color.LTGRAY;
		}

		public boolean isJRApp() {
			return false;
		}

		public String getJRKeyFromXml(String filePath) {
			return null;
		}

		public String getJRCipherFromXml(String filePath) {
			return null;
		}
	}

	/** What the document views report. */
	class ViewListener implements FaViewListener {
		public Bitmap getRefBackground() {
			return null;
		}

		public Bitmap getStdBackground() {
			return null;
		}

		public int getBKPageIdx() {
			return mPageIdx;
		}

		public int getBKSectionIdx() {
			return mSectionIdx;
		}

		public float getBKFontsize() {
			return mFontSize;
		}

		public String pwdGetTitle() {
			return getString(R.string.nine_password);
		}

		public String pwdGetContent() {
			return getString(R.string.nine_password);
		}

		public String pwdGetPositive() {
			return getString(R.string.ok);
		}

		public String pwdGetNegative() {
			return getString(R.string.cancel);
		}

		public int pwdGetDefTextRes() {
			return 0;
		}

		public boolean pwdAllowShowPWD() {
			return true;
		}

		public void pwdOnClickPositive() {
		}

		/**
		 * Declining the password prompt, or cancelling it, closes the reader.
		 */
		public void pwdOnClickNegative() {
			finish();
		}

		public void pwdOnCancel(int keyCode, KeyEvent event) {
			finish();
		}

		/** The key stored for this book, else the password of the user who opened it. */
		public String getPassWord() {
			DRMSupport drm = DRMSupport.getInstance(ActPDF.this);
			return drm.existDRM(mFilePath) ? drm.getDRMKey() : mPassWord;
		}

		public String getUserName() {
			return mUserName;
		}

		public void readyToFinish() {
			finish();
		}

		/**
		 * Enables the toolbar's moon button.
		 */
		public void setColorChanged() {
			mToolBarIn.setMoonViewEnable();
		}

		public void occurError(int code) {
		}

		/** Reported for each page loaded, the pages ahead and behind too: the page shown is kept. */
		public void onPageChange(int page) {
			// For an ePub the argument is not used; the view's current page and section are read
			// instead.
			mPageIdx = mIsPDF ? page : mEpubView.getCurPageIndex();
			int count;
			if (mIsPDF) {
				count = mPdfView.FaGetPageCount();
			} else {
				mSectionIdx = mEpubView.getCurSectionIndex();
				count = mEpubView.getPageCount();
			}
			// Both values go to the book info. For an ePub they count within the current section,
			// so page 4 of a 10-page section shows as 4 of 10.
			mBookInfoSupport.modifyCurrentPage(mFilePath, mPageIdx);
			mBookInfoSupport.modifySumPage(mFilePath, count);
			mToolBarIn.setBookMark(isBookmarked());
			// Saved on every change, so the stored position follows the screen.
			savePage();
		}

		/** The outline and bookmark panel reads the loaded document. */
		public void docLoadSuccess() {
			// The panel is built on the first load only; later loads just refresh the bookmark
			// icon.
			if (mOutlineBookmark == null) {
				if (mIsPDF) {
					// For a PDF, the view is set as the outline's document before the panel is
					// built.
					FaOutlineSupport.setBaseDocument(mPdfView);
				}
				// The panel starts hidden; the outline button shows it, and back or its own back
				// button hides it.
				mOutlineBookmark = new ActOutLine_BookMark(ActPDF.this, mFilePath, mProvider, 0);
				mOutlineBookmark.FaSetListener(new OutlineBookmarkListener());
				mOutlineBookmark.setVisible(View.GONE);
			}
			mToolBarIn.setBookMark(isBookmarked());
		}

		public void DRM_GetRight(int right, int type) {
		}

		public void DRM_ErrorHandle(int errorCode) {
		}

		public String DRM_GetDeviceSN() {
			return null;
		}

		public int getWindowWidth() {
			return getWindow().getDecorView().getWidth();
		}

		public int getWindowHeight() {
			return getWindow().getDecorView().getHeight();
		}

		public boolean isAllocLink() {
			return false;
		}
	}

	/** A tap in the middle shows or hides the toolbar; a tap on either side turns a page. */
	class TouchListener implements FaTouchManager.IFaTouchManager {
		public int FaOnTouchEvent(MotionEvent event) {
			return FaTouchManager.TOUTH_DISPATCHER;
		}

		public void FaOnDoubleTap(MotionEvent event) {
		}

		public void FaOnScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		}

		public void FaLongPress(MotionEvent event) {
		}

		public void FaOnSingleTapConfirmed(MotionEvent ev) {
			View view = mIsPDF ? mPdfView : mEpubView;
			// The user object decides the middle area from the view's size.
			Rect middle = mUser.mainView_GetSingleTapArea(view.getWidth(), view.getHeight());
			if (middle.contains((int) ev.getX(), (int) ev.getY())) {
				mToolBarIn.setVisibility();
			} else {
				// A tap left of the middle area's center goes back; a tap at or right of it goes
				// on. With the center at x 360, a tap at x 100 turns back and a tap at x 600 turns
				// on.
				turnPage(ev.getX() >= middle.centerX());
			}
		}
	}

	class ToolbarListener implements ReaderToolBarIn.ReaderToolbarInListener {
		public void onClickBookShelf() {
			finish();
		}

		public void onClickOutline() {
			// Does nothing until the document has loaded and the panel exists.
			if (mOutlineBookmark == null) {
				return;
			}
			mToolBarIn.setVisibility();
			mOutlineBookmark.setVisible(View.VISIBLE);
		}

		/** Adds a bookmark at this page, or takes it away; answers whether it is marked now. */
		public boolean onClickBookMark() {
			// Checked before the change, and the method returns its opposite, so an unmarked page
			// returns true once it is added.
			boolean marked = isBookmarked();
			// A PDF cannot be marked before the panel exists, so the method reports false.
			if (mIsPDF && mOutlineBookmark == null) {
				return false;
			} else if (mIsPDF) {
				if (marked) {
					mOutlineBookmark.delBookMark(mPageIdx);
				} else {
					mOutlineBookmark.addBookMark(mPageIdx);
				}
			} else if (marked) {
				// The font size, cut to an int, is part of the key, as in isBookmarked.
				mETBkScanSupport.delElement(mFilePath, mPageIdx, mSectionIdx, (int) mFontSize, 1);
			} else {
				mETBkScanSupport.addElement(mFilePath, mPageIdx, mSectionIdx, (int) mFontSize, 1);
			}
			return !marked;
		}

		public void onClickZoomWordIn() {
			// Only an ePub has a font size. From 34 one step reaches 36; at 36 the button does
			// nothing.
			if (mEpubView != null && mFontSize + FONT_STEP <= FONT_MAX) {
				mFontSize += FONT_STEP;
				mEpubView.resetFontSize(mFontSize);
			}
		}

		public void onClickZoomWordOut() {
			// From 14 one step reaches 12; at 12 nothing changes.
			if (mEpubView != null && mFontSize - FONT_STEP >= FONT_MIN) {
				mFontSize -= FONT_STEP;
				mEpubView.resetFontSize(mFontSize);
			}
		}

		public void onClickScreen() {
			// True when the screen is not landscape now, so each click flips the orientation.
			boolean landscape = getResources().getConfiguration().orientation
					!= Configuration.ORIENTATION_LANDSCAPE;
			setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mToolBarIn.changeScreenIcon(landscape);
		}

		public void onClickMoon(boolean ModelState) {
			// Stored first, because ViewParam's color getters read it.
			mDayModel = ModelState;
			if (mEpubView != null) {
				mEpubView.resetColor();
			} else {
				// A PDF has no text colors to reset here, so only the toolbar is updated.
				mToolBarIn.setMoonViewEnable();
			}
		}
	}

	class OutlineBookmarkListener implements ActOutLine_BookMark.IUserBKOTListener {
		public void onItemClick(int index) {
			// PDF panel items are page indices.
			mPdfView.FaSetPageIdx(index);
		}

		public void onETItemClick(int pageindex, int section, float storagePosition, int wordStart) {
			// Goes to the bookmark's section and page; the stored position and word start are not
			// used.
			mEpubView.gotoPage(section, pageindex);
		}

		public void onETOLClick(EpubOutlineComponent.OutlineItem oultLineItem) {
			mEpubView.gotoOutlineDest(oultLineItem);
			// Choosing an outline entry closes the panel; choosing a bookmark leaves it open.
			mOutlineBookmark.setVisible(View.GONE);
		}

		/**
		 * Any bookmark change in the panel refreshes the icon for the current page.
		 */
		public void onBookmarkChange(int idx) {
			mToolBarIn.setBookMark(isBookmarked());
		}

		public void onETBookmarkChange(ETBkInfo item) {
			mToolBarIn.setBookMark(isBookmarked());
		}

		public void onClickBack() {
			mOutlineBookmark.setVisible(View.GONE);
		}

		public void onUnFinishRefresh() {
		}
	}
}
