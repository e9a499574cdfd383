/*
 * Seeds the app's book controller directly with books, opens the main screen and works the shelf
 * grid through the Screens helpers. It checks both the views and the selection state the
 * application object holds, app.model and app.mSelectBookEntitys. Because that state lives on the
 * application and the books in database singletons, setUp resets both before each test. The first
 * test is one ordered flow in which each step relies on the state the last one left: a long press
 * enters select mode, a click selects, a confirm dialog deletes, then the remaining book is
 * selected, its details are shown and it is moved into a group. The second test fills the group
 * picker until it scrolls, to check its reused rows.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.bookshelf.LocalBookFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bookserver.BookServerRule;

/** The local shelf on the main screen: books and groups, selecting, deleting and moving books. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class LocalShelfTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	private LocalApp app;

	@Before
	public void setUp() {
		app = (LocalApp) RuntimeEnvironment.getApplication();
		// an empty shelf (an earlier test's books stay in the app's database singletons)
		com.dralavo.Replies.freshDatabase(app);
		// Without this reset a test that ended in SELECT mode, or with books selected, would
		// change how clicks on the shelf behave in the next test.
		app.model = LocalBookFragment.BookModel.LIST;
		app.mSelectBookEntitys.clear();
	}

	private void addBook(int id, String name, String group) {
		BookEntity book = new BookEntity();
		book.setBookID(id);
		book.setBookName(name);
		book.setBookType("txt");
		book.setBookSource(1);
		book.setDowloadIsOK(1);
		// The path lies under the app's files directory; no file is written there, only the book
		// record is added.
		book.setLocalURL(app.getFilesDir() + "/" + name + ".txt");
		book.setGroup(group);
		// The book goes straight into the controller, so the shelf reads it when the main screen
		// opens.
		app.mBookController.addBook(book);
	}

	@Test
	public void shelfShowsGroupsAndBooksAndDeletesAndMovesTheSelection() {
		addBook(1, "grouped", "小说");
		addBook(2, "first", null);
		addBook(3, "second", null);
		MainActivity main = Screens.openMain();

		RecyclerView list = Screens.layoutShelf(main);
		// The group comes first, then the single books.
		assertEquals(3, list.getAdapter().getItemCount());

		// A long press starts selecting; the bottom tabs replace the shelf bar.
		Screens.row(list, 1).performLongClick();
		assertEquals(LocalBookFragment.BookModel.SELECT, app.model);
		assertEquals(View.VISIBLE, main.findViewById(R.id.bookshelf_select_tabs).getVisibility());
		// The list is fetched and laid out again after the mode change, so the rows are bound for
		// select mode.
		list = Screens.layoutShelf(main);
		// In select mode a click selects the book instead of opening it.
		Screens.row(list, 1).performClick();
		assertEquals(1, app.mSelectBookEntitys.size());

		// Delete the selected book.
		main.findViewById(R.id.remove_book).performClick();
		// btn_dlgside1 is the dialog button that goes on with the delete, as the counts below
		// show.
		Screens.dialog(main, com.dralavo.common.view.dialog.DeleteDialogFragment.class).findViewById(R.id.btn_dlgside1).performClick();
		// Runs the deletion's queued work before anything is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, app.mSelectBookEntitys.size());
		// 3 books minus the deleted "first" leaves "grouped" and "second".
		assertEquals(2, app.mBookController.getSortList().size());
		list = Screens.layoutShelf(main);
		assertEquals(2, list.getAdapter().getItemCount());

		// Move the remaining single book into the existing group; first its details: its facts, on page 1 of 1.
		Screens.row(list, 1).performClick();
		assertEquals(1, app.mSelectBookEntitys.size());
		main.findViewById(R.id.details_book).performClick();
		Dialog details = Screens.dialog(main, com.dralavo.ui.bookshelf.DetailsListDialogFragment.class);
		Screens.layout(details.getWindow().getDecorView());
		// Layout followed by idling lets the dialog fill in its page numbers before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("second", ((TextView) details.findViewById(R.id.bookName)).getText().toString());
		assertEquals("1", ((TextView) details.findViewById(R.id.current_page)).getText().toString());
		assertEquals("1", ((TextView) details.findViewById(R.id.total_page)).getText().toString());
		details.dismiss();
		main.findViewById(R.id.move_book).performClick();
		Dialog groups = Screens.dialog(main, com.dralavo.ui.bookshelf.GroupListDialogFragment.class);
		RecyclerView groupList = (RecyclerView) groups.findViewById(R.id.list_recyclerview);
		// Rows: "新建分组", "书架", then the groups.
		Screens.row(groupList, 2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both remaining books, the moved one included, must now be in 小说.
		for (BookEntity book : app.mBookController.getSortList()) {
			assertEquals("小说", book.getGroup());
		}
		list = Screens.layoutShelf(main);
		// With every book grouped, only the single group row is left.
		assertEquals(1, list.getAdapter().getItemCount());
		assertTrue(main.mBookShelfFragment.isAdded());
	}

	@Test
	public void aScrolledGroupListShowsThePlusMarkOnlyOnNewGroup() {
		for (int i = 1; i <= 12; i++) {
			addBook(i, "book" + i, "group" + i);
		}
		addBook(13, "single", null);
		MainActivity main = Screens.openMain();
		RecyclerView list = Screens.layoutShelf(main);
		// The 12 group rows come first, so position 12 is the single book.
		Screens.row(list, 12).performLongClick();
		Screens.row(Screens.layoutShelf(main), 12).performClick();
		assertEquals(1, app.mSelectBookEntitys.size());
		main.findViewById(R.id.move_book).performClick();
		Dialog groups = Screens.dialog(main, com.dralavo.ui.bookshelf.GroupListDialogFragment.class);
		Screens.layout(groups.getWindow().getDecorView());
		RecyclerView groupList = (RecyclerView) groups.findViewById(R.id.list_recyclerview);
		// The list is capped at half the screen; scrolling it down reuses the rows that left the top.
		for (int i = 0; i < 14; i++) {
			groupList.scrollBy(0, 55);
		}
		for (int i = 0; i < groupList.getChildCount(); i++) {
			View row = groupList.getChildAt(i);
			String name = ((TextView) row.findViewById(R.id.creategroup_text)).getText().toString();
			// A reused row must hide the icon again: only a row whose text is "新建分组" may show it.
			assertEquals(name, "新建分组".equals(name) ? View.VISIBLE : View.GONE,
					row.findViewById(R.id.creategroup_icon).getVisibility());
		}
	}
}
