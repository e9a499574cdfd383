/*
 * Tests the local-files screen opened from the shelf: a TXT book written to the emulated SD card
 * must be listed by the scan. Pressing and releasing the add control on its row must record it on
 * the shelf. openLocalFilesWith writes the book, opens the shelf, taps its local button and waits
 * for the scan to list the file. rowOf then finds a row by its shown name.
 */
package com.zaltero.ninemonth.localfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServerRule;
import bookserver.Catalogue;

import com.JoyReading.R;
import com.zaltero.ninemonth.NineTestSupport;
import com.zaltero.ninemonth.bookshelf.ShelfIndex;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.zaltero.ninemonth.support.FaApplication.class)
public class LocalFileTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Before
	public void setUp() {
		NineTestSupport.newProcess();
	}

	/** The row that shows the name, or -1. */
	private static int rowOf(ListView files, String name) {
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			View v = files.getAdapter().getView(i, null, files);
			if (((TextView) v.findViewById(R.id.localfile_view_main_center)).getText().toString().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** A TXT book written at that path, then the shelf's local files, once the scan lists it. */
	private static LocalFile openLocalFilesWith(File book) throws Exception {
		// The folder may not exist on the emulated card yet, so it is created before writing.
		book.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(Catalogue.data("books/chunxiao.txt"));
		}
		ShelfIndex shelf = Robolectric.buildActivity(ShelfIndex.class).setup().get();
		shelf.findViewById(R.id.shelf_index_right_local).performClick();
		// The local button starts the local-files activity, which next() picks up from the shelf.
		LocalFile local = NineTestSupport.next(LocalFile.class);
		ListView files = (ListView) local.findViewById(R.id.localfile_list);
		// The scan fills the list after the screen opens, so the wait is for this file's own name.
		NineTestSupport.waitFor("the scanned files", () -> files.getAdapter() != null && rowOf(files, book.getName()) >= 0);
		return local;
	}

	/** The first visit scans the SD card for books; "+" on a file's row puts it on the shelf. */
	@Test
	public void addLocalFileToShelf() throws Exception {
		File book = new File(ConstContainer.SDCARDPATHROOT + "/poems/chunxiao.txt");
		LocalFile local = openLocalFilesWith(book);
		ListView files = (ListView) local.findViewById(R.id.localfile_list);
		int row = rowOf(files, "chunxiao.txt");
		View add = files.getAdapter().getView(row, null, files).findViewById(R.id.localfile_view_main_rigth);
		BookInfoSupport shelfBooks = BookInfoSupport.getInstance(local);
		// The book is not on the shelf before the press, so any record found afterward comes from
		// the add control.
		assertNull(shelfBooks.getOneBookInfo(book.getPath()));
		long now = SystemClock.uptimeMillis();
		// A press, a one-pixel move and a release follow one another as a finger would make them.
		add.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		add.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 6, 6, 0));
		// pressed, not yet released: the book is stored once, on release
		assertNull(shelfBooks.getOneBookInfo(book.getPath()));
		add.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 6, 6, 0));
		BookInfo added = shelfBooks.getOneBookInfo(book.getPath());
		assertNotNull(added);
		assertEquals(book.length(), added.getSize());
		// There is exactly one record, so the press and the move added nothing of their own.
		assertEquals(1, shelfBooks.getAllBook().size());

		// 上一级 leaves the files found for the card's folders
		NineTestSupport.touch(local.findViewById(R.id.local_index_top_right));
		// After going up, the list shows folders, and the book's folder must be among them.
		NineTestSupport.waitFor("the card's folders", () -> rowOf(files, "poems") >= 0);
	}

	/** A book in the app's own book folder goes on the shelf though no download has left a record yet. */
	@Test
	public void addBookFromTheBookFolderWithoutRecords() throws Exception {
		// SDCARDPATH is the app's book folder, unlike the SDCARDPATHROOT used in the test above.
		File book = new File(ConstContainer.SDCARDPATH + "spring.txt");
		LocalFile local = openLocalFilesWith(book);
		ListView files = (ListView) local.findViewById(R.id.localfile_list);
		View add = files.getAdapter().getView(rowOf(files, "spring.txt"), null, files).findViewById(R.id.localfile_view_main_rigth);
		long now = SystemClock.uptimeMillis();
		// A down and an up with no move in between are enough to add the book.
		add.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		add.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertNotNull(BookInfoSupport.getInstance(local).getOneBookInfo(book.getPath()));
	}
}
