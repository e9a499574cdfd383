/*
 * Puts txt books on the shelf, writing each book's file and its database row, after the main
 * screen has started. The shelf fragment's search button opens the shelf search, and typing a key
 * alone lists the matching shelf books. A found book with a file opens in the txt reader. A found
 * book whose file was deleted is removed from the shelf once the dialog is confirmed. After each
 * test the shelf is emptied.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.constant.Constant;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shelf's search (from the shelf's search bar): it lists the shelf books whose name matches; a found book opens. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfSearchTest {

	@After
	public void emptyShelf() {
		// Empties the shelf, so the count checks in the next test see only that test's books.
		ReaderSteps.emptyShelf();
	}

	private static File shelve(int bookID, String name) throws Exception {
		// The file sits under the app's books folder and is named by bookID, for example "1.txt".
		File file = new File(Environment.getExternalStorageDirectory() + "/" + Constant.appName + "/books/" + bookID + ".txt");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The content is the book name on the first line, followed by text.
			out.write((name + "\n床前明月光").getBytes("UTF-8"));
		}
		Book book = new Book();
		book.setBookID(bookID);
		// The productID is derived as 100 plus bookID, so book 1 gets 101.
		book.setProductID(100 + bookID);
		book.setBookName(name);
		book.setBookType("2");
		book.setBookSource(1); // an imported book: its row opens it
		book.setDowloadIsOK(1);
		book.setLocalURL(file.getPath());
		// Stores the book in the shelf database only after its file exists. The caller can still
		// delete the file afterwards.
		book.add();
		return file;
	}

	/** The shelf (the books are put on it once the app runs: starting it may switch the shelf database). */
	private static MainActivity shelf() throws Exception {
		AppStart.host();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		return main;
	}

	private static Activity search(MainActivity main, String key) throws Exception {
		// Opens the search from the bookshelf page's fragment view through its Button.
		main.fragments.get(MainActivity.PAGE_ITEM_BOOKSHELF).getView().findViewById(R.id.Button).performClick();
		Activity search = AppStart.follow(main);
		assertEquals(BookShelfSearchActivity.class, search.getClass());
		((EditText) search.findViewById(R.id.book_mask_search_edit)).setText(key);
		// The key is only typed and no search button is tapped, so the list must update from the
		// text itself.
		AppStart.follow(search);
		return search;
	}

	private static List<String> found(Activity search) {
		ListView list = (ListView) search.findViewById(R.id.bookshelf_mask_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads the names from the row views the adapter builds.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_bookName)).getText().toString());
		}
		return names;
	}

	@Test
	public void findsByNameAndOpensTheBook() throws Exception {
		MainActivity main = shelf();
		// The books are added after shelf() has run, because starting the app may switch the shelf
		// database.
		shelve(1, "静夜思");
		shelve(2, "登鹳雀楼");
		Activity search = search(main, "静夜");
		assertEquals(java.util.Arrays.asList("静夜思"), found(search));
		ListView list = (ListView) search.findViewById(R.id.bookshelf_mask_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll).performClick();
		// An imported txt book opens in TxtActivity.
		assertEquals(TxtActivity.class, AppStart.follow(search).getClass());
	}

	@Test
	public void aFoundBookWhoseFileIsGoneIsRemovedFromTheShelf() throws Exception {
		MainActivity main = shelf();
		shelve(1, "静夜思");
		// The database row stays but the file is deleted, so the book is listed without a file.
		shelve(2, "春晓").delete();
		// Only "春晓" contains the key, so row 0 is the book whose file is missing.
		Activity search = search(main, "春");
		ListView list = (ListView) search.findViewById(R.id.bookshelf_mask_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll).performClick();
		// Confirms the removal in the dialog that opening the missing book shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlgside1).performClick();
		AppStart.follow(search);
		assertEquals(1, Book.getList().size());
		// Only the book that still has its file remains.
		assertEquals("静夜思", Book.getList().get(0).getBookName());
	}
}
