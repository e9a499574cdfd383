/*
 * Robolectric tests drive EpubActivity over a two-chapter EPUB built in memory and shelved under
 * id 60 before each test. Every test opens that book, taps the page centre to raise the reader
 * menu, and then works the outline, the in-book search or the night and brightness controls. Setup
 * calls AppStart.host before shelving, and teardown empties the shelf so the book does not leak
 * into later tests. The night-mode test closes its first activity and opens a second one, so it
 * checks settings that outlive a restart.
 */
package cn.com.ixratra.sepreader.activity;

import static cn.com.ixratra.sepreader.activity.ReaderSteps.click;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.close;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.idle;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.open;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.panel;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.SearhItem;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The EPUB reader: the outline, in-book search, night mode and brightness. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {

	@Before
	public void shelveEpub() throws Exception {
		AppStart.host();
		// The id 60 here is the one every test passes to open, so the reader finds this book.
		ReaderSteps.shelve(60, "唐诗两首", "epub", twoChapters());
	}

	@After
	public void emptyShelf() {
		ReaderSteps.emptyShelf();
	}

	/**
	 * Writes one stored zip entry holding the text as UTF-8, closing the entry so the next put can
	 * start a new one.
	 */
	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
	}

	/**
	 * Repeats the verse in 60 numbered paragraphs, so a chapter is long and a word in its verse
	 * occurs 60 times; for example, 黄河 gives 60 hits, all in the second chapter.
	 */
	private static String chapter(String title, String verse) {
		StringBuilder body = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			body.append("<p>").append(i).append("：").append(verse).append("</p>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

	/** An EPUB of two chapters, each in the outline. */
	static byte[] twoChapters() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The mimetype entry is written first, then the container, package, navigation and the two
		// chapters the spine lists in order; try-with-resources finishes the zip before the bytes
		// are read.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			put(zip, "mimetype", "application/epub+zip");
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>唐诗两首</dc:title><dc:language>zh</dc:language><dc:identifier id=\"id\">tangshi-2</dc:identifier></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
			put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"tangshi-2\"/></head><docTitle><text>唐诗两首</text></docTitle><navMap><navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>静夜思</text></navLabel><content src=\"c1.xhtml\"/></navPoint><navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>登鹳雀楼</text></navLabel><content src=\"c2.xhtml\"/></navPoint></navMap></ncx>");
			put(zip, "OEBPS/c1.xhtml", chapter("静夜思", "床前明月光，疑是地上霜。举头望明月，低头思故乡。"));
			put(zip, "OEBPS/c2.xhtml", chapter("登鹳雀楼", "白日依山尽，黄河入海流。欲穷千里目，更上一层楼。"));
		}
		return bytes.toByteArray();
	}

	private static void menu(EpubActivity epub) throws Exception {
		// A tap at the page centre is what raises the menu; the assertion makes later menu clicks
		// fail here rather than on a missing button.
		tap(epub, epub.pageWidth / 2, epub.pageHeight / 2);
		assertTrue(epub.mWSReaderMenu.isShowing());
	}

	@Test
	public void theOutlineOpensTheSecondChapter() throws Exception {
		EpubActivity epub = open(EpubActivity.class, 60).get();
		// Entry 1 of the page info list is the one these tests read as the current page; on
		// opening it lies in section 0.
		assertEquals(0, epub.mZalteroUtil.getPageInfoList().get(1).getSectionIndex());
		menu(epub);
		click(epub, R.id.iv_outline);
		assertEquals(BaseReadActivity.WindowState.MARKPAGE, epub.pageState);
		ListView outline = (ListView) epub.findViewById(R.id.lv1);
		assertEquals(2, outline.getAdapter().getCount());

		// Row 1 is the second navPoint, so its click should move reading to section 1, page 0.
		outline.getAdapter().getView(1, null, outline).performClick();
		idle();
		assertEquals(BaseReadActivity.WindowState.READPAGE, epub.pageState);
		assertEquals(2, epub.mViewFlipper.getDisplayedChild());
		assertEquals(1, epub.mZalteroUtil.getPageInfoList().get(1).getSectionIndex());
		assertEquals(0, epub.mZalteroUtil.getPageInfoList().get(1).getSectionPageIndex());
	}

	@Test
	public void searchListsTheHitsAndOpensTheOneTapped() throws Exception {
		EpubActivity epub = open(EpubActivity.class, 60).get();
		menu(epub);
		click(epub, R.id.btn_reader_search);
		assertEquals(BaseReadActivity.WindowState.SERCHPAGE, epub.pageState);
		EditText key = (EditText) epub.findViewById(R.id.EditText);
		key.setText("黄河");
		// The search runs on the Enter key's ACTION_UP, not on typing.
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ListView hits = (ListView) epub.findViewById(R.id.ListView);
		// The hits list gets its adapter only once the search has run, so the looper is idled up
		// to ten times until it appears.
		for (int i = 0; i < 10 && hits.getAdapter() == null; i++) {
			idle();
		}
		assertTrue(((TextView) epub.findViewById(R.id.TextView)).getText().toString().startsWith("搜索完成"));
		assertTrue(hits.getAdapter().getCount() > 1);
		// Only the second chapter's verse contains 黄河, so any hit read here has section index 1.
		SearhItem hit = (SearhItem) hits.getAdapter().getItem(1);
		assertEquals(1, hit.getIndexOfSection());
		assertTrue(hit.getText().contains("黄河"));

		hits.getAdapter().getView(1, null, hits).performClick();
		idle();
		assertEquals(BaseReadActivity.WindowState.READPAGE, epub.pageState);
		assertEquals(1, epub.mZalteroUtil.getPageInfoList().get(1).getSectionIndex());
		// The page index the hit records is the page the reader should land on.
		assertEquals(hit.getIndexOfPage(), epub.mZalteroUtil.getPageInfoList().get(1).getSectionPageIndex());
	}

	@Test
	public void nightModeAndBrightnessAreKeptForTheNextStart() throws Exception {
		ActivityController<EpubActivity> first = open(EpubActivity.class, 60);
		EpubActivity epub = first.get();
		menu(epub);
		// The moon checkbox sits in the menu opened just above; a click switches night mode on and
		// changes the root background.
		epub.findViewById(R.id.cb_moon).performClick();
		idle();
		assertTrue(epub.mReaderConfig.isNight());
		assertEquals(Color.parseColor("#15161a"), ((ColorDrawable) epub.rootLayout.getBackground()).getColor());
		// The settings panel must be opened before its brightness bar can be found.
		click(epub, R.id.iv_setting);
		((SeekBar) panel(R.id.sb_brightness_set)).setProgress(51);
		assertEquals(0.2f, epub.getWindow().getAttributes().screenBrightness, 0.001f);
		close(first);
		// The host is set up again, as in setup, before the second start.
		AppStart.host();

		EpubActivity again = open(EpubActivity.class, 60).get();
		assertEquals(0.2f, again.getWindow().getAttributes().screenBrightness, 0.001f);
		// A restored night mode must show as a ticked moon box without any click.
		CheckBox moon = (CheckBox) again.findViewById(R.id.cb_moon);
		assertTrue(moon.isChecked());

		menu(again);
		moon.performClick();
		idle();
		assertFalse(again.mReaderConfig.isNight());
		// Turning night mode off must bring back the day background stored in the reader config.
		assertEquals(Color.parseColor(again.mReaderConfig.getBgColorValue()), ((ColorDrawable) again.rootLayout.getBackground()).getColor());
	}
}
