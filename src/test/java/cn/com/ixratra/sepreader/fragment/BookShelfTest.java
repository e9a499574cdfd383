/*
 * Drives the main screen's book shelf under Robolectric, with books put straight into the Book
 * store and as files in the app's external files directory. One test long-presses a book to enter
 * delete mode, ticks it, confirms the dialog and checks that only that book's row and file are
 * gone. The other switches to the bought tab and back, checking which shelf controls are shown.
 * AppStart.follow is called after each action that changes the screen, and emptyShelf removes
 * every stored book after each test so count checks start from nothing.
 */
package cn.com.ixratra.sepreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.bean.Book;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shelf's delete mode: a long press starts it, the ticked book is deleted with its file after confirmation. The
 * bought tab and back.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

	/**
	 * Deletes each stored Book by id after every test, so counts such as the two-row shelf below
	 * are not raised by rows left from an earlier test.
	 */
	@After
	public void emptyShelf() {
		for (Book book : Book.getList()) {
			Book.delete(book.getId());
		}
	}

	/**
	 * Writes a small file named after the book id and registers a Book pointing at it, marked
	 * downloaded, with product id 100 plus the book id. The file holds only the UTF-8 name, not a
	 * real book, and is returned so the test can check whether deletion removed it.
	 */
	private static File shelfBook(int bookID, String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), bookID + ".9yepub");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(name.getBytes("UTF-8"));
		}
		Book book = new Book();
		book.setBookID(bookID);
		book.setProductID(100 + bookID);
		book.setBookName(name);
		book.setBookType("0");
		book.setBookSource(3);
		book.setDowloadIsOK(1);
		book.setLocalURL(file.getPath());
		// The day digit is the id itself, so only single-digit ids give a well-formed value;
		// callers pass 1 and 2.
		book.setLastDate("2015-01-0" + bookID + " 00:00:00");
		book.add();
		return file;
	}

	@Test
	public void deleteATickedBook() throws Exception {
		AppStart.host();
		File first = shelfBook(1, "静夜思");
		File second = shelfBook(2, "登鹳雀楼");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		GridView shelf = (GridView) main.findViewById(R.id.gv_bookracklist);
		assertEquals(2, shelf.getAdapter().getCount());

		// The adapter's order is not assumed: position is whichever of 0 or 1 holds book 1, so the
		// ticked book is always the first file written.
		int position = ((Book) shelf.getAdapter().getItem(0)).getBookID() == 1 ? 0 : 1;
		shelf.getOnItemLongClickListener().onItemLongClick(shelf, shelf.getChildAt(position), position, 0);
		AppStart.follow(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bookshelf_delete).getVisibility());
		shelf.performItemClick(shelf.getChildAt(position), position, 0);
		main.findViewById(R.id.btn_delete).performClick();
		// Confirms deletion in the dialog the delete button opened; follow then lets the screen
		// apply it before the store, files and adapter are checked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlgside1).performClick();
		AppStart.follow(main);

		List<Book> left = Book.getList();
		assertEquals(1, left.size());
		assertEquals("登鹳雀楼", left.get(0).getBookName());
		assertFalse(first.exists());
		assertTrue(second.exists());
		assertEquals(1, shelf.getAdapter().getCount());
	}

	/** The bought tab hides the shelf's list, sort and search; the shelf tab stays to come back by. */
	@Test
	public void boughtTabAndBackToTheShelf() throws Exception {
		AppStart.host();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		// the first run's guide covers the shelf until it is touched
		main.findViewById(R.id.iv_guide).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		main.findViewById(R.id.RadioButton2).performClick();
		AppStart.follow(main);
		// R.id.Button is a shelf control the bought tab hides; seeing it again after tapping the
		// shelf tab shows the switch back worked.
		assertFalse(main.findViewById(R.id.Button).isShown());
		View shelfTab = main.findViewById(R.id.RadioButton1);
		assertTrue(shelfTab.isShown());
		shelfTab.performClick();
		AppStart.follow(main);
		assertTrue(main.findViewById(R.id.Button).isShown());
	}
}
