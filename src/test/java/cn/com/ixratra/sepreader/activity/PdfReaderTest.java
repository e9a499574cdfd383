/*
 * Tests the PDF reader on a three-page PDF with a two-entry outline, which is written to the shelf
 * as book 70 before each test and removed after it. ReaderSteps opens and closes the reader and
 * delivers touches. The local tap helper also finishes the page-turn slide, so the next step sees
 * a settled page. The second test closes the reader, starts the host again and reopens the book,
 * which checks what the reader stored and then restored.
 */
package cn.com.ixratra.sepreader.activity;

import static cn.com.ixratra.sepreader.activity.ReaderSteps.click;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.close;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.idle;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.open;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.ixratra.sepreader.bean.Book;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The PDF reader: taps turn pages, the outline jumps, the page and bookmarks come back when it is reopened. */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {

	@Before
	public void shelvePdf() throws Exception {
		AppStart.host();
		// Three 200 by 300 pages sit under one page tree; the outline's entries point at objects 3
		// and 5, so Part Two targets the third page, index 2.
		String pdf = "%PDF-1.4\n"
				+ "1 0 obj << /Type /Catalog /Pages 2 0 R /Outlines 6 0 R >> endobj\n"
				+ "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 /MediaBox [0 0 200 300] >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
				+ "4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
				+ "5 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
				+ "6 0 obj << /Type /Outlines /First 7 0 R /Last 8 0 R /Count 2 >> endobj\n"
				+ "7 0 obj << /Title (Part One) /Parent 6 0 R /Next 8 0 R /Dest [3 0 R /Fit] >> endobj\n"
				+ "8 0 obj << /Title (Part Two) /Parent 6 0 R /Prev 7 0 R /Dest [5 0 R /Fit] >> endobj\n"
				+ "trailer << /Root 1 0 R >>\n%%EOF\n";
		// ISO-8859-1 maps each char to one byte, so the ASCII-only text is written byte for byte.
		ReaderSteps.shelve(70, "登鹳雀楼", "pdf", pdf.getBytes("ISO-8859-1"));
	}

	@After
	public void emptyShelf() {
		ReaderSteps.emptyShelf();
	}

	/**
	 * A tap on the shown page. When it turns the page, the slide runs to its end as on a device (Robolectric's
	 * flipper swaps the pages without running their animations).
	 */
	private static void tap(PdfActivity pdf, float x, float y) throws Exception {
		ViewFlipper pages = (ViewFlipper) pdf.findViewById(R.id.read_pdfview_vf);
		// Comparing the displayed child before and after the tap tells a tap that turned the page
		// from one that did not.
		int shown = pages.getDisplayedChild();
		ReaderSteps.tap(pages.getCurrentView(), x, y);
		if (pages.getDisplayedChild() != shown) {
			Animation slide = pages.getOutAnimation();
			long start = SystemClock.uptimeMillis();
			slide.reset();
			// reset and the start time make the slide run from its beginning, and initialize with
			// the page size lets it compute its transformation.
			slide.initialize(pdf.pageWidth, pdf.pageHeight, pdf.pageWidth, pdf.pageHeight);
			slide.setStartTime(start);
			slide.getTransformation(start, new Transformation());
			// The transformation is taken at the start and again at start plus duration, which
			// carries the slide through its end; idle then lets the work that follows finish.
			slide.getTransformation(start + slide.getDuration(), new Transformation());
			idle();
		}
	}

	@Test
	public void tapsAtTheEdgesTurnPages() throws Exception {
		PdfActivity pdf = open(PdfActivity.class, 70).get();
		assertEquals(BaseReadActivity.WindowState.READPAGE, pdf.pageState);
		// Three pages, matching /Count 3 in the page tree.
		assertEquals(3, pdf.mZalteroUtil.getPageCount());

		// A tap 5 pixels from the right edge, halfway down, turns forward from page 0 to 1; a tap
		// 5 from the left edge turns back to 0.
		tap(pdf, pdf.pageWidth - 5, pdf.pageHeight / 2);
		assertEquals(1, pdf.mZalteroUtil.getCurPage());
		tap(pdf, 5, pdf.pageHeight / 2);
		assertEquals(0, pdf.mZalteroUtil.getCurPage());
	}

	@Test
	public void theOutlineJumpsAndThePageAndBookmarksComeBackAtTheNextStart() throws Exception {
		ActivityController<PdfActivity> first = open(PdfActivity.class, 70);
		PdfActivity pdf = first.get();
		// A tap in the middle turns no page; it comes before the outline button click, as a
		// reader's tap on the page would.
		tap(pdf, pdf.pageWidth / 2, pdf.pageHeight / 2);
		click(pdf, R.id.iv_outline);
		assertEquals(BaseReadActivity.WindowState.MARKPAGE, pdf.pageState);
		ListView outline = (ListView) pdf.findViewById(R.id.lv1);
		// There is one row per outline entry; row 1 is Part Two, whose target page index is 2.
		assertEquals(2, outline.getAdapter().getCount());
		outline.getAdapter().getView(1, null, outline).performClick();
		idle();
		assertEquals(BaseReadActivity.WindowState.READPAGE, pdf.pageState);
		assertEquals(2, pdf.mZalteroUtil.getCurPage());

		tap(pdf, pdf.pageWidth / 2, pdf.pageHeight / 2);
		// The bookmark is set on the current page, 2, so the list holds 1 entry.
		click(pdf, R.id.btn_reader_mark);
		assertEquals(1, pdf.mZalteroUtil.getBlist().size());
		close(first);
		AppStart.host();
		// After the close, the shelf record's label reads 0,2; the reopen below must restore page
		// 2 and the bookmark from the stored record.
		assertEquals("0,2", Book.getBookByBookID(70).getLable());

		PdfActivity again = open(PdfActivity.class, 70).get();
		// A new reader for the same book starts on page 2 and holds the one bookmark.
		assertEquals(2, again.mZalteroUtil.getCurPage());
		assertEquals(1, again.mZalteroUtil.getBlist().size());
	}
}
