/*
 * Robolectric tests of the reader for text, EPUB and PDF books written by TestBooks into the app's
 * files directory. They cover opening, page turns, bookmarks, catalogue and in-book search jumps,
 * the stored reading position, font size, brightness, font download, orientation changes, and
 * trial and licence handling. Each book goes through addToShelf and then open, which starts
 * ReaderActivity from the shelf's intent and waits with waitFor until pages exist and paging has
 * finished. The controller and added fields carry state to tearDown, which destroys any open
 * reader and removes every added book.
 */
package com.zalratec.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.dralavo.LocalApp;
import com.dralavo.controller.FileController;
import com.dralavo.controller.ReaderController;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.FileInfoEntity;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.ui.base.activity.CommonActivity;
import com.dralavo.ui.reader.FontDownLoadActivity;
import com.sytalio.R;
import com.zalratec.Contant.Contant;
import com.zalratec.Entity.BookMarkEntityManager;
import com.zalratec.Entity.ReadConfigEntity;
import com.zalratec.SDK.ReaderSDKFixtEpub;
import com.zalratec.SDK.ReaderSDKFixtPdf;
import com.zalratec.SDK.ReaderSDKFixtTxt;
import com.zalratec.UI.Flip.ReaderViewPager;
import com.zalratec.UI.Page.PageView;

import bookserver.BookServerRule;
import bookserver.Catalogue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's jobs, with books opened as the shelf opens them: imported from a file, added to the
 * shelf, then ReaderController.openBook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class ReaderActivityTest {
	@Rule
	public final BookServerRule server = new BookServerRule();

	/**
	 * The open reader's controller. Tests that destroy the reader themselves set this to null so
	 * that tearDown does not destroy it twice.
	 */
	private ActivityController<ReaderActivity> controller;
	/**
	 * The plain activity last built by addToShelf. open(BookEntity) uses it as the context and
	 * reads the reader intent from it, so addToShelf must run first.
	 */
	private Activity shelf;

	/**
	 * Every book put on the shelf here, so that tearDown can remove each one.
	 */
	private final List<BookEntity> added = new ArrayList<BookEntity>();

	/** The shelf's manager outlives the test's app, so the books added here are taken off again. */
	@After
	public void tearDown() throws Exception {
		if (controller != null)
			controller.pause().stop().destroy();
		for (BookEntity book : added)
			LocalApp.getInstance().mBookController.getBookEntityManager().remove(book);
	}

	/** Adds a file to the shelf as the import screens do. */
	private BookEntity addToShelf(File file) {
		// A fresh plain activity for each book plays the shelf screen's part.
		shelf = Robolectric.buildActivity(Activity.class).setup().get();
		FileInfoEntity info = new FileInfoEntity();
		info.fileName = file.getName();
		info.fileSize = file.length();
		info.path = file.getPath();
		// The type is the text after the last dot: "book.epub" gives "epub". A name with no dot
		// gives the whole name, because lastIndexOf returns -1.
		info.type = file.getName().substring(file.getName().lastIndexOf('.') + 1);
		info.isFile = true;
		// FileController turns the file info into the book entity that the shelf stores.
		BookEntity book = new FileController(shelf).convertBookEntity(info);
		LocalApp.getInstance().mBookController.addBook(book);
		added.add(book);
		return book;
	}

	private ReaderActivity open(File file) {
		return open(addToShelf(file));
	}

	private ReaderActivity open(BookEntity book) {
		ReaderController.getInstance().openBook(shelf, book);
		// Robolectric only records the intent that openBook fires, so the intent is taken from the
		// shelf's shadow and built here. setup runs create, start and resume.
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		final ReaderActivity activity = controller.get();
		waitFor(new Condition() {
			public boolean done() {
				ReaderViewPager pager = activity.getReaderViewPager();
				// Done once the pager exists, has at least one page, and the SDK has stopped
				// paging the book.
				return pager != null && pager.getAdapter().getCount() > 0 && !activity.getReaderSDK().isPaging();
			}
		});
		return activity;
	}

	private interface Condition {
		boolean done();
	}

	/**
	 * Polls for up to 10000 ms of wall time. Each pass runs the main looper's pending tasks,
	 * checks the condition, then sleeps 5 ms so background work can progress. It throws
	 * AssertionError when the time runs out and wraps an interrupt in a RuntimeException.
	 */
	private static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.done())
				return;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	private static File dir() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	private static PageView currentPage(ReaderActivity activity) {
		ReaderViewPager pager = activity.getReaderViewPager();
		// Looks up the view for the pager's current item index through findViewFromObject.
		return (PageView) pager.findViewFromObject(pager.getCurrentItem());
	}

	/** A tap at a fraction of the pager's width. */
	private static void tap(ReaderActivity activity, float x) {
		ReaderViewPager pager = activity.getReaderViewPager();
		long now = SystemClock.uptimeMillis();
		float px = pager.getWidth() * x, py = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensTxt() throws Exception {
		ReaderActivity activity = open(TestBooks.txt(dir()));
		assertTrue(activity.getReaderSDK() instanceof ReaderSDKFixtTxt);
		// A text book spans more than one page and opens at page 0.
		assertTrue(activity.getReaderViewPager().getAdapter().getCount() > 1);
		assertEquals(0, currentPage(activity).getCurPageIndex());
	}

	@Test
	public void opensEpub() throws Exception {
		ReaderActivity activity = open(TestBooks.epub(dir()));
		assertTrue(activity.getReaderSDK() instanceof ReaderSDKFixtEpub);
		// The test EPUB has three catalogue entries and more pages than chapters, and it opens on
		// the first chapter's title.
		assertEquals(3, activity.getReaderSDK().getDirInfoEntitys().size());
		assertTrue(activity.getReaderViewPager().getAdapter().getCount() > 3);
		assertEquals(TestBooks.CHAPTERS[0], activity.getCurPageTitle());
	}

	@Test
	public void opensPdf() throws Exception {
		ReaderActivity activity = open(TestBooks.pdf(dir()));
		assertTrue(activity.getReaderSDK() instanceof ReaderSDKFixtPdf);
		// Each of the PDF's three pages is one pager item.
		assertEquals(3, activity.getReaderViewPager().getAdapter().getCount());
		assertEquals("Chapter 1", activity.getCurPageTitle());
	}

	/** Landscape is chosen on a screen already landscape, where no rotation comes; the book opens again so. */
	@Test
	@Config(qualifiers = "land")
	public void landscapeChosenOnALandscapeScreen() throws Exception {
		// The book is added once and opened twice, so the reopen reads the orientation this test
		// stored.
		BookEntity book = addToShelf(TestBooks.txt(dir()));
		ReaderActivity activity = open(book);
		try {
			tap(activity, 0.5f);
			activity.findViewById(R.id.btn_setting).performClick();
			activity.findViewById(R.id.rb_horizontal).performClick();
			// After horizontal is chosen, the content's ViewFlipper shows its second child.
			assertEquals(1, ((ViewFlipper) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getDisplayedChild());
			controller.pause().stop().destroy();
			controller = null;
			assertEquals(0, currentPage(open(book)).getCurPageIndex());
		} finally {
			// The stored orientation is reset to portrait even when the test fails, so later tests
			// open in portrait.
			ReadConfigEntity.getInstance(shelf).setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/** After a landscape start the rotation comes, then one more configuration change while the book opens. */
	@Test
	public void opensThroughASecondChangeWhileOpening() throws Exception {
		BookEntity book = addToShelf(TestBooks.txt(dir()));
		// Stored before the book opens. The qualifier change and the two configuration changes
		// then run while the book is still loading.
		ReadConfigEntity.getInstance(shelf).setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		try {
			ReaderController.getInstance().openBook(shelf, book);
			controller = Robolectric.buildActivity(ReaderActivity.class, shadowOf(shelf).getNextStartedActivity()).setup();
			RuntimeEnvironment.setQualifiers("+land");
			controller.configurationChange();
			controller.configurationChange();
			// Taken after both changes, so controller.get() returns the activity that survived
			// them.
			final ReaderActivity activity = controller.get();
			waitFor(new Condition() {
				public boolean done() {
					return activity.getReaderViewPager() != null && !activity.getReaderSDK().isPaging();
				}
			});
			assertEquals(0, currentPage(activity).getCurPageIndex());
		} finally {
			ReadConfigEntity.getInstance(shelf).setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Test
	public void turnsPage() throws Exception {
		ReaderActivity activity = open(TestBooks.txt(dir()));
		// One forward tap lands on page 1. The first back tap returns to page 0, and the second,
		// already on the first page, brings up the first-page toast.
		tap(activity, 0.9f);
		assertEquals(1, activity.getCurPageIndex());
		tap(activity, 0.1f);
		tap(activity, 0.1f);
		assertEquals(0, activity.getCurPageIndex());
		assertEquals("当前第一页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addsAndListsBookmark() throws Exception {
		BookEntity book = addToShelf(TestBooks.epub(dir()));
		ReaderActivity activity = open(book);
		// Turns to the next page and opens the menu, so the mark goes on a page after the first.
		tap(activity, 0.9f);
		tap(activity, 0.5f);
		activity.findViewById(R.id.cb_reader_mark).performClick();
		assertTrue(activity.curPageIsHaveBookMark());
		// A new manager reads the stored marks from SepReader/<book id>.marktxt under external
		// storage, so the check covers what was written and not just the screen. The single mark
		// must be on section page 1.
		BookMarkEntityManager stored = new BookMarkEntityManager(activity.getReaderSDK(),
				new File(android.os.Environment.getExternalStorageDirectory(), "SepReader/" + book.getBookID() + ".marktxt").getPath());
		assertEquals(1, stored.getCount());
		assertEquals(1, stored.getChildAt(0).getSectionPage(activity.getReaderSDK()));

		activity.findViewById(R.id.btn_outline).performClick();
		// The outline's second tab shows the bookmark list.
		activity.findViewById(R.id.rb2).performClick();
		ListView bookmarks = (ListView) activity.findViewById(R.id.lv2);
		assertEquals(1, bookmarks.getAdapter().getCount());
	}

	@Test
	public void jumpsFromCatalogue() throws Exception {
		ReaderActivity activity = open(TestBooks.epub(dir()));
		tap(activity, 0.5f);
		activity.findViewById(R.id.btn_outline).performClick();
		ListView catalogue = (ListView) activity.findViewById(R.id.lv1);
		assertEquals(3, catalogue.getAdapter().getCount());
		// A null view is passed. Position and id 2 pick the third chapter, which must open at its
		// first page.
		catalogue.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, currentPage(activity).getSectionIndex());
		assertEquals(0, currentPage(activity).getSectionPage());
		assertEquals(TestBooks.CHAPTERS[2], activity.getCurPageTitle());
	}

	@Test
	public void searchFindsTextAndGoesThere() throws Exception {
		ReaderActivity activity = open(TestBooks.epub(dir()));
		tap(activity, 0.5f);
		activity.findViewById(R.id.iv_reader_search).performClick();
		((android.widget.EditText) activity.findViewById(R.id.EditText)).setText("第3章第20句");
		activity.findViewById(R.id.Button).performClick();
		final ListView results = (ListView) activity.findViewById(R.id.ListView);
		// Search results arrive asynchronously, so the test waits for the first one.
		waitFor(new Condition() {
			public boolean done() {
				return results.getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, results.getAdapter().getCount());
		results.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, currentPage(activity).getSectionIndex());
		// The match lies in the third chapter, past that chapter's first page.
		assertTrue(currentPage(activity).getSectionPage() > 0);
	}

	@Test
	public void reopensAtStoredPosition() throws Exception {
		BookEntity book = addToShelf(TestBooks.epub(dir()));
		ReaderActivity activity = open(book);
		// Five forward taps, then a check that the reader has left the very start, so equal
		// positions after reopening show a restore rather than a default.
		for (int i = 0; i < 5; i++)
			tap(activity, 0.9f);
		int section = currentPage(activity).getSectionIndex();
		int page = currentPage(activity).getSectionPage();
		assertTrue(section > 0 || page > 0);
		controller.pause().stop().destroy();
		controller = null;
		// Closing the reader has stored a label on the book's saved entry.
		BookEntity stored = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(book.getBookID());
		assertNotNull(stored.getLable());

		ReaderActivity reopened = open(book);
		assertEquals(section, currentPage(reopened).getSectionIndex());
		assertEquals(page, currentPage(reopened).getSectionPage());
	}

	@Test
	public void aNewBookDoesNotTakeTheLastBooksProgress() throws Exception {
		// The text book is read and closed first. The new PDF must still store "0" as its progress
		// rather than carry over the text book's value.
		open(TestBooks.txt(dir()));
		controller.pause().stop().destroy();
		BookEntity pdf = addToShelf(TestBooks.pdf(dir()));
		open(pdf);
		controller.pause().stop().destroy();
		controller = null;
		BookEntity stored = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(pdf.getBookID());
		assertEquals("0", stored.getReadScheduleToPre());
	}

	@Test
	public void trialAsksToBuyAtItsEnd() throws Exception {
		UserEntity.logout();
		BookEntity book = addToShelf(TestBooks.pdf(dir()));
		// Source 2 is saved through the manager before opening, and no user is logged in.
		book.setBookSource(2);
		LocalApp.getInstance().mBookController.getBookEntityManager().update(book);
		ReaderActivity activity = open(book);
		// Item 2 is the PDF's last page. A forward tap there must start the login page, a
		// CommonActivity with "login" as its login extra.
		activity.getReaderViewPager().setCurrentItem(2, false);
		tap(activity, 0.9f);
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("login"));
	}

	@Test
	public void boughtBookWithoutLicenceDoesNotOpen() throws Exception {
		BookEntity book = addToShelf(TestBooks.epub(dir(), true));
		book.setBookSource(3);
		// Without a licence from the server, getDrmInfo returns false, no password is set, and the
		// EpubFoac log records a 403.
		assertFalse(ReaderController.getInstance().getDrmInfo(shelf, book));
		assertNull(book.getPassword());
		assertTrue(ShadowLog.getLogsForTag("EpubFoac").get(0).msg.contains("403"));

		// The book is opened anyway, and the reader must finish itself without ever building a
		// pager.
		ReaderController.getInstance().openBook(shelf, book);
		controller = Robolectric.buildActivity(ReaderActivity.class, shadowOf(shelf).getNextStartedActivity()).setup();
		final ReaderActivity activity = controller.get();
		waitFor(new Condition() {
			public boolean done() {
				return activity.isFinishing();
			}
		});
		assertNull(activity.getReaderViewPager());
	}

	@Test
	public void biggerFontKeepsTheReadingPlace() throws Exception {
		final ReaderActivity activity = open(TestBooks.epub(dir()));
		for (int i = 0; i < 4; i++)
			tap(activity, 0.9f);
		ReaderSDKFixtEpub sdk = (ReaderSDKFixtEpub) activity.getReaderSDK();
		// The reading position bytes and the page count are taken before the font grows.
		byte[] place = currentPage(activity).getReaderPos();
		int pages = activity.getReaderViewPager().getAdapter().getCount();
		tap(activity, 0.5f);
		activity.findViewById(R.id.btn_font).performClick();
		activity.findViewById(R.id.iv_fontsize_add).performClick();
		waitFor(new Condition() {
			public boolean done() {
				return !activity.getReaderSDK().isPaging() && currentPage(activity) != null;
			}
		});
		// A larger font gives more pages. The section and page that the old position maps to in
		// the new layout must be where the reader now is.
		assertTrue(activity.getReaderViewPager().getAdapter().getCount() > pages);
		assertEquals(sdk.getSectionIndexByPos(place), currentPage(activity).getSectionIndex());
		assertEquals(sdk.getPageIndexByPos(place), currentPage(activity).getSectionPage());
	}

	@Test
	public void brightnessFollowsTheSlider() throws Exception {
		ReaderActivity activity = open(TestBooks.txt(dir()));
		tap(activity, 0.5f);
		activity.findViewById(R.id.btn_setting).performClick();
		android.widget.SeekBar slider = (android.widget.SeekBar) activity.findViewById(R.id.sb_brightness_set);
		// The change is sent straight to the listener as a user change, and the expected
		// brightness of 0.2 equals 51 / 255.
		shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 51, true);
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void aServerFontIsDownloadedAndTheReaderTakesIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReaderActivity activity = open(TestBooks.txt(dir()));
		tap(activity, 0.5f);
		activity.findViewById(R.id.btn_font).performClick();
		activity.findViewById(R.id.ll_font_choice).performClick();
		final FontDownLoadActivity fonts = Robolectric.buildActivity(FontDownLoadActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// The font list is the first view in the font screen's content.
		final ListView list = (ListView) ((ViewGroup) fonts.findViewById(android.R.id.content)).getChildAt(0);
		// the server's font comes after those on the device
		waitFor(() -> list.getCount() > 0 && "方正楷体（点击下载）".equals(list.getItemAtPosition(list.getCount() - 1)));

		// The last row is the server's font. Clicking it downloads the font, and the font screen
		// then finishes.
		int kaiti = list.getCount() - 1;
		list.performItemClick(null, kaiti, kaiti);
		waitFor(fonts::isFinishing);
		File font = new File(new File(dir(), Contant.FONT_DR), "fzkaiti.ttf");
		// The downloaded file must have the same length as the catalogue's font data, and the
		// reader's config must point at its absolute path.
		assertEquals(Catalogue.data("fonts/fzkaiti.ttf").length, font.length());
		assertEquals(font.getAbsolutePath(), ReadConfigEntity.getInstance(activity).getFontLocalUrl());
	}
}
