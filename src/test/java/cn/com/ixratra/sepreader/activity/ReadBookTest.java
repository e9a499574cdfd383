/*
 * Tests opening shelf books under Robolectric; shelf records are added directly and deleted after
 * each test. The first test puts a book whose file is not yet downloaded on the shelf and taps it
 * on the main screen to start the download. It waits for the record's download flag, then taps
 * again to open EpubActivity. The second test calls IntentBL.intentToRead on local files with
 * three extensions and reads which activity it started, if any.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import bookserver.BookServer;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.businesslogic.IntentBL;
import cn.com.ixratra.sepreader.constant.Constant;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening a book from the shelf: the file is downloaded first, then its reader opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReadBookTest {

	@Before
	public void server() {
		AppStart.host();
	}

	@After
	public void emptyShelf() {
		// Every shelf record is deleted, so a book added by one test never shows on the next
		// test's shelf.
		for (Book book : Book.getList()) {
			Book.delete(book.getId());
		}
	}

	/** A gift book as the picker leaves it: on the shelf, its file not yet downloaded. */
	private static Book giftBook(int bookID, String name, String file, String ext) {
		Book book = new Book();
		book.setBookID(bookID);
		book.setProductID(100 + bookID);
		book.setBookName(name);
		// The 9yepub extension sets book type 0; any other extension sets 1.
		book.setBookType(ext.equals("9yepub") ? "0" : "1");
		book.setBookSource(3);
		// 111 keeps the download flag away from 1, the value the test waits for.
		book.setDowloadIsOK(111);
		book.setBookDownUrl(BookServer.fileUrl(file));
		// The local path is where the download must land and where the file is checked afterwards.
		book.setLocalURL(Environment.getExternalStorageDirectory() + "/" + Constant.appName + "/books/" + bookID + "." + ext);
		book.add();
		return book;
	}

	@Test
	public void shelfBookIsDownloadedThenOpenedInItsReader() throws Exception {
		giftBook(1, "静夜思", "books/jingyesi.epub", "9yepub");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		GridView shelf = (GridView) main.findViewById(R.id.gv_bookracklist);
		// With one book on the shelf, its row is the grid's child 0.
		assertEquals(1, shelf.getAdapter().getCount());
		View item = shelf.getChildAt(0);

		item.findViewById(R.id.item_root).performClick();
		// Polls up to 40 times; each round advances the main looper 250 ms and lets other threads
		// run for 50 ms, until the record's flag reads 1. After 40 rounds the assert below fails.
		for (int i = 0; i < 40 && Book.getBookByBookID(1).getDowloadIsOK() != 1; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(50);
		}
		Book downloaded = Book.getBookByBookID(1);
		assertEquals(1, downloaded.getDowloadIsOK());
		// A nonempty file at the local path shows that the download wrote data.
		assertTrue(new File(downloaded.getLocalURL()).length() > 0);
		AppStart.follow(main);
		// The row's state line shows the finished-download text once the screen is followed.
		assertEquals("下载完成", ((TextView) item.findViewById(R.id.tv_bottom_bookstate)).getText().toString());

		// A second tap on the same row, now downloaded, opens the reader instead of downloading
		// again.
		item.findViewById(R.id.item_root).performClick();
		Activity reader = AppStart.follow(main);
		assertEquals(EpubActivity.class, reader.getClass());
		EpubActivity epub = (EpubActivity) reader;
		assertEquals("静夜思", epub.book.getBookName());
		// A page count above 0 shows that the EPUB was parsed and paged.
		assertTrue(epub.mZalteroUtil.getPageCount() > 0);
	}

	private static File file(String name) throws Exception {
		// Each file is created in the app's cache dir with the same short UTF-8 text; only the
		// extension in the name varies.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("床前明月光".getBytes("UTF-8"));
		}
		return f;
	}

	private static Intent open(Activity from, Book book) {
		IntentBL.intentToRead(from, book, false, null);
		// The main looper is moved on 1.3 s so that work the call posts runs before the started
		// intent is read; null means nothing was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The reader follows the file's extension; a file no reader takes opens nothing and blocks no later open. */
	@Test
	public void readerFollowsTheExtensionAndAnUnknownOneBlocksNothing() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Book doc = new Book();
		doc.setBookID(7);
		doc.setLocalURL(file("notes.doc").getPath());
		// A .doc file starts no activity and leaves the app's reading flag false, so a later open
		// is not held back.
		assertNull(open(from, doc));
		assertFalse(WSSepReaderApp.getInstance().isReading());

		Book txt = new Book();
		txt.setBookID(8);
		// The uppercase .TXT extension still picks TxtActivity, so the match ignores case.
		txt.setLocalURL(file("poem.TXT").getPath());
		Intent read = open(from, txt);
		assertEquals(TxtActivity.class.getName(), read.getComponent().getClassName());
		// The book ID is passed as the string extra bookid, the same form ReaderSteps.open uses.
		assertEquals("8", read.getStringExtra("bookid"));

		Book pdf = new Book();
		pdf.setBookID(9);
		pdf.setLocalURL(file("poem.9ypdf").getPath());
		// The 9ypdf extension picks PdfActivity.
		assertEquals(PdfActivity.class.getName(), open(from, pdf).getComponent().getClassName());
	}
}
