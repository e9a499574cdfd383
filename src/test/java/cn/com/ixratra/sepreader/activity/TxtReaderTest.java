/*
 * Robolectric tests of the TXT reader activity. Before each test the app is hosted and book 50 is
 * shelved from generated GBK text, and after each test the shelf is emptied. Most tests open book
 * 50 through ReaderSteps.open and drive it with taps at page coordinates and menu clicks. They
 * read the result from the activity's own fields, chiefly the page counters in mZalteroUtil and
 * the font settings in mReaderConfig. One test instead reaches the reader from a store book's
 * details page.
 */
package cn.com.ixratra.sepreader.activity;

import static cn.com.ixratra.sepreader.activity.ReaderSteps.click;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.close;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.idle;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.open;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.panel;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.com.ixratra.sepreader.bean.Book;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The TXT reader: a store's TXT book opens in it, pages turn, the progress bar jumps, the font size relays the book, the reading place and bookmarks come back. */
@RunWith(RobolectricTestRunner.class)
public class TxtReaderTest {

	@Before
	public void shelveTxt() throws Exception {
		AppStart.host();
		// Each of the 40 lines is a numbered label plus the 24-character quatrain repeated six
		// times, roughly 6,000 characters in all, enough for several pages.
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 40; i++) {
			text.append("第").append(i).append("段：");
			for (int j = 0; j < 6; j++) {
				text.append("春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。");
			}
			text.append("\n");
		}
		// The bytes are GBK-encoded and stored under id 50 with the name 春晓, the id every other
		// test opens.
		ReaderSteps.shelve(50, "春晓", "txt", text.toString().getBytes("GBK"));
	}

	@After
	public void emptyShelf() {
		ReaderSteps.emptyShelf();
	}

	/** The store's TXT book, taken as a trial: saved where the TXT reader takes it, which opens it with its text. */
	@Test
	public void aStoreTxtTrialOpensHere() throws Exception {
		Activity details = Robolectric.buildActivity(BookDetailsActivity.class,
				new Intent().putExtra("bookID", "3").putExtra("productID", "103")).setup().get();
		AppStart.follow(details);
		details.findViewById(R.id.btn_detail_try_normal).performClick();
		// Polls up to 40 idle rounds until book 3's record exists and is marked downloaded; the
		// null test comes first so getDowloadIsOK is never called on a missing record.
		for (int i = 0; i < 40 && (Book.getBookByBookID(3) == null || Book.getBookByBookID(3).getDowloadIsOK() != 1); i++) {
			idle();
		}
		// The first click only fetched the trial; once it is stored, the same button opens the
		// reader.
		AppStart.follow(details);
		details.findViewById(R.id.btn_detail_try_normal).performClick();
		// follow returns the activity that details started, here the reader itself.
		Activity reader = AppStart.follow(details);
		assertEquals(TxtActivity.class, reader.getClass());
		assertEquals("春晓", ((TxtActivity) reader).book.getBookName());
		assertTrue(((TxtActivity) reader).mZalteroUtil.getPageCount() > 0);
	}

	@Test
	public void tapsAtTheEdgesTurnPages() throws Exception {
		TxtActivity txt = open(TxtActivity.class, 50).get();
		assertEquals(BaseReadActivity.WindowState.READPAGE, txt.pageState);
		assertTrue(txt.mZalteroUtil.getPageCount() > 3);

		// A tap 5 px from the right edge at mid-height turns forward; pages count from 0, so two
		// forward taps land on page 2.
		tap(txt, txt.pageWidth - 5, txt.pageHeight / 2);
		tap(txt, txt.pageWidth - 5, txt.pageHeight / 2);
		assertEquals(2, txt.mZalteroUtil.getCurPage());
		// A tap 5 px from the left edge turns back one page.
		tap(txt, 5, txt.pageHeight / 2);
		assertEquals(1, txt.mZalteroUtil.getCurPage());
	}

	@Test
	public void theProgressBarJumpsAndItsBoxGoesBack() throws Exception {
		TxtActivity txt = open(TxtActivity.class, 50).get();
		// A centre tap raises the reader menu, whose progress button opens the seek bar panel.
		tap(txt, txt.pageWidth / 2, txt.pageHeight / 2);
		click(txt, R.id.iv_progress);
		SeekBar bar = (SeekBar) panel(R.id.sb_progress_set);
		// The bar's maximum equals the page count, giving one step per page.
		assertEquals(txt.mZalteroUtil.getPageCount(), bar.getMax());

		// Tapping mid-bar jumps to about half the page count, which must be past page 3.
		tap(bar, bar.getWidth() / 2, bar.getHeight() / 2);
		assertTrue(txt.mZalteroUtil.getCurPage() > 3);
		// After a jump, a checked box offers to return; clicking it restores the page held before
		// the jump, page 0 here.
		CheckBox back = (CheckBox) panel(R.id.cb);
		assertTrue(back.isChecked());
		back.performClick();
		idle();
		assertEquals(0, txt.mZalteroUtil.getCurPage());
	}

	@Test
	public void aLargerFontNeedsMorePages() throws Exception {
		TxtActivity txt = open(TxtActivity.class, 50).get();
		float size = txt.mReaderConfig.getFontsize();
		int pages = txt.mZalteroUtil.getPageCount();
		tap(txt, txt.pageWidth / 2, txt.pageHeight / 2);
		assertTrue(txt.mWSReaderMenu.isShowing());
		click(txt, R.id.iv_font);

		panel(R.id.iv_fontsize_add).performClick();
		idle();
		// One press grows the size by exactly getFontsizeoffset; the float comparison allows 0.01
		// of slack.
		assertEquals(size + txt.mReaderConfig.getFontsizeoffset(), txt.mReaderConfig.getFontsize(), 0.01);
		// The book is laid out again, and the larger text needs more pages.
		assertTrue(txt.mZalteroUtil.getPageCount() > pages);

		panel(R.id.iv_fontsize_reduce).performClick();
		idle();
		assertEquals(size, txt.mReaderConfig.getFontsize(), 0.01);
		// Shrinking back must restore the exact earlier page count, so layout depends only on the
		// size.
		assertEquals(pages, txt.mZalteroUtil.getPageCount());
	}

	@Test
	public void theReadingPlaceAndBookmarksComeBackAtTheNextStart() throws Exception {
		ActivityController<TxtActivity> first = open(TxtActivity.class, 50);
		TxtActivity txt = first.get();
		// Three forward taps reach page 3, where the bookmark is placed.
		for (int i = 0; i < 3; i++) {
			tap(txt, txt.pageWidth - 5, txt.pageHeight / 2);
		}
		tap(txt, txt.pageWidth / 2, txt.pageHeight / 2);
		click(txt, R.id.btn_reader_mark);
		assertEquals(1, txt.mZalteroUtil.getBlist().size());
		// Closing the reader stores the reading place; re-hosting simulates the next start, after
		// which the stored book has a non-empty label.
		close(first);
		AppStart.host();
		assertTrue(Book.getBookByBookID(50).getLable().length() > 0);

		TxtActivity again = open(TxtActivity.class, 50).get();
		// The reopened reader resumes on page 3, and a back tap still works from there.
		assertEquals(3, again.mZalteroUtil.getCurPage());
		tap(again, 5, again.pageHeight / 2);
		assertEquals(2, again.mZalteroUtil.getCurPage());

		tap(again, again.pageWidth / 2, again.pageHeight / 2);
		// The outline view's bookmark list lv2 holds the single mark, and clicking its row returns
		// to reading on page 3.
		click(again, R.id.iv_outline);
		ListView bookmarks = (ListView) again.findViewById(R.id.lv2);
		assertEquals(1, bookmarks.getAdapter().getCount());
		bookmarks.getAdapter().getView(0, null, bookmarks).performClick();
		idle();
		assertEquals(BaseReadActivity.WindowState.READPAGE, again.pageState);
		assertEquals(3, again.mZalteroUtil.getCurPage());
	}
}
