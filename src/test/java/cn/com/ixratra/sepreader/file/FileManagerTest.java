/*
 * Writes poems/chunxiao.txt to external storage, opens the file manager, clicks into the folder,
 * then presses the add button on the file's row and checks the shelf. After the test every shelf
 * book is deleted.
 */
package cn.com.ixratra.sepreader.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.ixratra.sepreader.activity.FileManagerActivity;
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

/** The file manager: browse into a folder and put a book file on the shelf with its row's button. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

	@After
	public void emptyShelf() {
		for (Book book : Book.getList()) {
			Book.delete(book.getId());
		}
	}

	/**
	 * Finds a listing row by its IconifiedText text, returning -1 when no row has it.
	 */
	private static int row(ListAdapter rows, String text) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (text.equals(((IconifiedText) rows.getItem(i)).getText())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void browseIntoAFolderAndAddABook() throws Exception {
		AppStart.host();
		File poem = new File(Environment.getExternalStorageDirectory(), "poems/chunxiao.txt");
		poem.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(poem)) {
			out.write("春眠不觉晓".getBytes("UTF-8"));
		}
		FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		ListView list = files.getListView();
		int folder = row(list.getAdapter(), "poems");
		assertNotEquals(-1, folder);
		// No row view is passed; the click works from the position and opens the folder, whose
		// path becomes the title.
		list.performItemClick(null, folder, folder);
		assertEquals(poem.getParent(), files.getTitle().toString());

		// The row is looked up again in the listing of the folder just opened.
		int book = row(list.getAdapter(), "chunxiao.txt");
		// The row view is built straight from the adapter so its add button can be clicked.
		View line = list.getAdapter().getView(book, null, list);
		line.findViewById(R.id.btn_add_localbook_to_books).performClick();
		// After adding, the row shows its done mark.
		assertEquals(View.VISIBLE, line.findViewById(R.id.iv_addok_done).getVisibility());
		List<Book> shelf = Book.getList();
		assertEquals(1, shelf.size());
		// The shelf name is the file name without ".txt", and the book points at the written file.
		assertEquals("chunxiao", shelf.get(0).getBookName());
		assertEquals(poem.getPath(), shelf.get(0).getLocalURL());
	}
}
