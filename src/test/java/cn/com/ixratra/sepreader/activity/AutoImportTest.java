/*
 * Writes three files under external storage, two with book extensions and one .doc. It then opens
 * the auto-import screen and polls until its list has an adapter. The list must name exactly the
 * txt and epub files. Adding the txt row marks the row as done, puts one book on the shelf named
 * after the file without its extension and stored at the file's path, and hides that row's add
 * button.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.Book;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Auto import: the storage is scanned for epub, txt and pdf files; the chosen one goes on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class AutoImportTest {

	@After
	public void emptyShelf() {
		// Deletes every shelf book by id, so the single-book count in the test doesn't see books
		// left over from another run.
		for (Book book : Book.getList()) {
			Book.delete(book.getId());
		}
	}

	private static File file(String path) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Only the file names and extensions matter to the scan, so any non-empty content will
			// do.
			out.write("春眠不觉晓".getBytes("UTF-8"));
		}
		return f;
	}

	@Test
	public void scanFindsBooksAndAddsTheChosenOne() throws Exception {
		AppStart.host();
		File poem = file("poems/chunxiao.txt");
		// The .doc file must not be listed, as the name check below proves.
		file("poems/notes.doc");
		file("Download/jingyesi.epub");

		AutoImportActivity screen = Robolectric.buildActivity(AutoImportActivity.class).setup().get();
		ListView found = (ListView) screen.findViewById(R.id.list_autoimport);
		// The scan completes asynchronously. Up to 40 rounds of running UI tasks and sleeping 50
		// ms gives it about 2 s. If the adapter is still null after that, the loop below throws.
		for (int i = 0; i < 40 && found.getAdapter() == null; i++) {
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			Thread.sleep(50);
		}
		List<String> names = new ArrayList<String>();
		int poemRow = -1;
		for (int i = 0; i < found.getAdapter().getCount(); i++) {
			View row = found.getAdapter().getView(i, null, found);
			names.add(((TextView) row.findViewById(R.id.lab_filename)).getText().toString());
			// Remembers which position holds the txt file, because the scan order is not fixed.
			if (names.get(i).equals(poem.getName())) {
				poemRow = i;
			}
		}
		// The names are sorted before comparing, because the listing order is not fixed.
		Collections.sort(names);
		assertEquals(java.util.Arrays.asList("chunxiao.txt", "jingyesi.epub"), names);

		// A fresh row view is built for the click, as the list would build it.
		View row = found.getAdapter().getView(poemRow, null, found);
		row.findViewById(R.id.btn_add_localbook_to_books).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_addok_done).getVisibility());
		List<Book> shelf = Book.getList();
		assertEquals(1, shelf.size());
		// The name is the file name without its extension: "chunxiao.txt" gives "chunxiao".
		assertEquals("chunxiao", shelf.get(0).getBookName());
		assertEquals(poem.getPath(), shelf.get(0).getLocalURL());
		// A newly built view for the same position also hides the add button, so the added state
		// is kept by the adapter and not only by the clicked view.
		assertEquals(View.GONE, found.getAdapter().getView(poemRow, null, found)
				.findViewById(R.id.btn_add_localbook_to_books).getVisibility());
	}
}
