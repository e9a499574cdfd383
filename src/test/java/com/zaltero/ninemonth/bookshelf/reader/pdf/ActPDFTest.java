/*
 * Opens the sample PDF and EPUB from the book server's catalogue in the older ActPDF reader and in
 * the SDK's own ReadActivity. The tests turn pages, set bookmarks, close the reader and reopen it
 * from the shelf. Each test starts from a fresh process that has already passed the first run (the
 * welcome screen, then the store). Before anything reopens, close waits until the engine's worker
 * threads and EPUB tasks have ended. Books are copied onto the SD card path first, because the
 * reader is handed a file path.
 */
package com.zaltero.ninemonth.bookshelf.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import bookserver.BookServerRule;
import bookserver.Catalogue;

import com.JoyReading.R;
import com.Zaltero.Mobile.Component.DocumentView;
import com.Zaltero.Mobile.Component.View.FaViewAnnot;
import com.Zaltero.Mobile.PDF.Main.ReadActivity;
import com.Zaltero.Mobile.ePub.FaViewEpub;
import com.zaltero.ninemonth.NineTestSupport;
import com.zaltero.ninemonth.bookshelf.ShelfIndex;
import com.zaltero.ninemonth.bookstore.StoreMain;
import com.zaltero.ninemonth.common.ConstContainer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.zaltero.ninemonth.support.FaApplication.class)
public class ActPDFTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Before
	public void setUp() {
		// Resetting the singletons must come before the shelf is built, so the shelf does not see
		// the last test's user or database.
		NineTestSupport.newProcess();
		// the first run (welcome, then the store) is behind us
		Robolectric.buildActivity(ShelfIndex.class).setup();
		// 1600 ms lets the welcome screen's delayed start of the store fire, and next then starts
		// that store activity.
		NineTestSupport.idleFor(1600);
		NineTestSupport.next(StoreMain.class);
	}

	/**
	 * Copies a catalogue file to the SD card's books folder under its base name. For example,
	 * "books/nine-poems.pdf" becomes SDCARDPATHROOT + "/books/nine-poems.pdf".
	 */
	private static String onSdCard(String dataFile) throws Exception {
		File file = new File(ConstContainer.SDCARDPATHROOT + "/books/" + new File(dataFile).getName());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Catalogue.data(dataFile));
		}
		return file.getPath();
	}

	/** What the shelf hands the reader when a book is tapped. */
	private static ActivityController<ActPDF> open(String path) {
		// Both DRM extras are put as null, as for a book that was not bought.
		Intent it = new Intent();
		it.putExtra("FILE_PATH", path);
		it.putExtra("DRM_USERNAME", (String) null);
		it.putExtra("DRM_PASSWORD", (String) null);
		return Robolectric.buildActivity(ActPDF.class, it).setup();
	}

	/**
	 * The reader places its document view as the first child of nine_reader_view: a FaViewAnnot
	 * for a PDF and a FaViewEpub for an EPUB.
	 */
	private static View document(ActPDF reader) {
		return ((ViewGroup) reader.findViewById(R.id.nine_reader_view)).getChildAt(0);
	}

	/** A tap at that part of the width (0.9 near the right edge), as the reader's touch listener gets it. */
	private static void tapAcross(View view, float part) {
		// The tap lands at the given share of the width and at half the height; with a 480-pixel
		// width and part 0.9, x is 432. The 400 ms idle lets the delayed turn handling run.
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() * part, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
		NineTestSupport.idleFor(400);
	}

	/** Closes the reader; the reading engine's worker threads end (and report so) before the app goes on. */
	private static void close(ActivityController<? extends Activity> controller) {
		// The activity is destroyed first, so the engine begins shutting its threads down before
		// the wait starts.
		controller.pause().stop().destroy();
		NineTestSupport.waitFor("the engine's threads", () -> {
			// A live thread whose class lies in the engine's package, or a nonzero EPUB task
			// count, keeps the loop waiting. Without this, the next reopen could meet the previous
			// book's threads.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.isAlive() && t.getClass().getName().startsWith("com.Zaltero.Mobile")) {
					return false;
				}
			}
			return com.Zaltero.Mobile.ePub.EpubContext.sTaskThreadCount == 0;
		});
		// what the last thread reported on its way out (the SDK's service stopped)
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shelf's next start reopens the last book read, at the page reached. */
	private static ActivityController<ActPDF> reopenFromShelf() {
		// A shelf start that remembers a last book starts ActPDF after the welcome delay. The
		// assertion fails if it starts anything else.
		Robolectric.buildActivity(ShelfIndex.class).setup();
		NineTestSupport.idleFor(1600);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActPDF.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActPDF.class, intent).setup();
	}

	@Test
	public void pdfTurnPageBookmarkAndReopen() throws Exception {
		String path = onSdCard("books/nine-poems.pdf");
		ActivityController<ActPDF> controller = open(path);
		ActPDF reader = controller.get();
		FaViewAnnot pdf = (FaViewAnnot) document(reader);
		// The page index is checked as well, so the turn below starts from page 0.
		NineTestSupport.waitFor("the PDF", () -> pdf.FaGetPageCount() == 3 && pdf.FaGetPageCurrentIdx() == 0);

		// A tap near the right edge turns forward.
		tapAcross(pdf, 0.9f);
		NineTestSupport.waitFor("page 2", () -> pdf.FaGetPageCurrentIdx() == 1);

		reader.findViewById(R.id.reader_toolbar_bookmark).performClick();
		reader.findViewById(R.id.reader_toolbar_outline).performClick();
		// After the bookmark and outline buttons, the bookmark list is expected to hold exactly
		// the one bookmark just set.
		reader.findViewById(R.id.top_toolbar_right_textview).performClick();
		ListView bookmarks = (ListView) reader.findViewById(R.id.reader_bookmark);
		assertEquals(1, bookmarks.getAdapter().getCount());
		close(controller);

		ActivityController<ActPDF> again = reopenFromShelf();
		FaViewAnnot reopened = (FaViewAnnot) document(again.get());
		NineTestSupport.waitFor("the PDF again", () -> reopened.FaGetPageCount() == 3);
		// The page is read at once: the shelf reopened the book at the saved index 1, not at page
		// 0.
		assertEquals(1, reopened.FaGetPageCurrentIdx());
		close(again);
	}

	/** The reader's shelf button: the shelf shows, and opens no book by itself at its next start. */
	@Test
	public void shelfButtonLeavesTheReader() throws Exception {
		ActivityController<ActPDF> controller = open(onSdCard("books/nine-poems.pdf"));
		controller.get().findViewById(R.id.reader_toolbar_bookshelf).performClick();
		close(controller);
		Robolectric.buildActivity(ShelfIndex.class).setup();
		NineTestSupport.idleFor(1600);
		// Leaving by the shelf button means the next shelf start opens no book.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** In one process the SDK's own reader shows a PDF (a VIEW) after this reader, and this one a book after it. */
	@Test
	public void sdkReaderBetweenTwoReadings() throws Exception {
		ActivityController<ActPDF> first = open(onSdCard("books/nine-poems.pdf"));
		FaViewAnnot read = (FaViewAnnot) document(first.get());
		NineTestSupport.waitFor("the PDF", () -> read.FaGetPageCount() == 3);
		close(first);

		// The same PDF is handed to the SDK reader as a VIEW intent with a file Uri, in the way
		// another app would pass it.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(onSdCard("books/nine-poems.pdf"))));
		ActivityController<ReadActivity> sdk = Robolectric.buildActivity(ReadActivity.class, view).setup();
		DocumentView pdf = (DocumentView) ((ViewGroup) sdk.get().findViewById(android.R.id.content)).getChildAt(0);
		NineTestSupport.waitFor("the SDK reader's PDF", () -> pdf.getDocumentPageCount() == 3);
		// the engine answers before the view is laid out: the page is shown at the view's size
		assertEquals(pdf.getWidth(), pdf.getDocViewWidth());
		close(sdk);

		// An EPUB in ActPDF after the SDK reader must still reach a ready page, so the engine must
		// have restarted cleanly.
		ActivityController<ActPDF> again = open(onSdCard("books/nine-poems.epub"));
		FaViewEpub reopened = (FaViewEpub) document(again.get());
		NineTestSupport.waitFor("the ePub again", reopened::isPageReady);
		close(again);
	}

	/** Back from a section's first page: the last page of the section before. */
	@Test
	public void epubTurnsBackToTheLastPageOfTheSectionBefore() throws Exception {
		ActivityController<ActPDF> controller = open(onSdCard("books/nine-poems.epub"));
		FaViewEpub epub = (FaViewEpub) document(controller.get());
		NineTestSupport.waitFor("the ePub", epub::isPageReady);
		// Section 1, page 0: the first page of the second section.
		epub.gotoPage(1, 0);
		NineTestSupport.waitFor("the second section", () -> epub.isPageReady() && epub.getCurSectionIndex() == 1);
		// The index of the last page of section 0; for example, 5 pages give 4.
		int last = com.Zaltero.Mobile.ePub.EpubContext.getInstance().getPageCount(0) - 1;
		// A tap near the left edge turns back.
		tapAcross(epub, 0.1f);
		NineTestSupport.waitFor("the section before", () -> epub.isPageReady() && epub.getCurSectionIndex() == 0);
		assertEquals(last, epub.getCurPageIndex());
		close(controller);
	}

	@Test
	public void epubTurnPageBookmarkAndReopen() throws Exception {
		String path = onSdCard("books/nine-poems.epub");
		ActivityController<ActPDF> controller = open(path);
		ActPDF reader = controller.get();
		FaViewEpub epub = (FaViewEpub) document(reader);
		NineTestSupport.waitFor("the ePub", epub::isPageReady);
		// The starting position, so that any move is noticed, including one into the next section.
		int section = epub.getCurSectionIndex(), page = epub.getCurPageIndex();

		tapAcross(epub, 0.9f);
		NineTestSupport.waitFor("the next page", () -> epub.isPageReady()
				&& (epub.getCurSectionIndex() != section || epub.getCurPageIndex() != page));
		int turnedSection = epub.getCurSectionIndex(), turnedPage = epub.getCurPageIndex();
		// the page after it is loaded ahead too (and reported loaded)
		NineTestSupport.waitFor("the page ahead",
				() -> com.Zaltero.Mobile.ePub.EpubContext.getInstance().getPage(turnedSection, turnedPage + 1) != null);

		reader.findViewById(R.id.reader_toolbar_bookmark).performClick();
		// The bookmark is checked in the bookmark store itself rather than in a list on the
		// screen.
		assertTrue(com.zaltero.ninemonth.support.ETBkSupport.ETBkScanSupport.getInstance(reader)
				.gethETBkList().size() == 1);
		close(controller);

		ActivityController<ActPDF> again = reopenFromShelf();
		FaViewEpub reopened = (FaViewEpub) document(again.get());
		NineTestSupport.waitFor("the ePub again", reopened::isPageReady);
		// Section and page both match the position reached after the turn.
		assertEquals(turnedSection, reopened.getCurSectionIndex());
		assertEquals(turnedPage, reopened.getCurPageIndex());
		close(again);
	}
}
