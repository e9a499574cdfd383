/*
 * Drives the shelf's BookController on a database restarted for this test's application by
 * Replies.freshDatabase. Two local books are added, one of them twice, then the test checks
 * de-duplication, sort order by last read date, name search, and deletion by file path.
 */
package com.dralavo.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.db.Manager.BookEntityManager;
import com.dralavo.model.entity.BookEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The shelf: books added once, newest read first, found by name, removed by their file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class ShelfJobsTest {

	private LocalApp app;

	@Before
	public void setUp() {
		app = (LocalApp) RuntimeEnvironment.getApplication();
		Replies.freshDatabase(app);
	}

	/**
	 * The local path is built from the id, for example 9002 gives /sdcard/books/9002.txt, which is
	 * the key deleteBook takes later.
	 */
	private static BookEntity book(int id, String name) {
		BookEntity book = new BookEntity();
		book.setBookID(id);
		book.setBookName(name);
		book.setLocalURL("/sdcard/books/" + id + ".txt");
		book.setBookSource(BookEntity.SOURCE_TYPE_LOCAL);
		return book;
	}

	@Test
	public void shelfKeepsSearchesAndRemovesBooks() throws Exception {
		BookController shelf = app.mBookController;
		shelf.addBook(book(9001, "春晓"));
		// Adding the same book id again must leave a single row.
		shelf.addBook(book(9001, "春晓"));
		shelf.addBook(book(9002, "静夜思"));
		BookEntity read = shelf.getBookEntityManager().queryByBookId(9001);
		// A last-read date far in the future puts 9001 first in the sort, whatever else is on the
		// shelf.
		read.setLastDate("2999-01-01 00:00:00");
		shelf.updateBook(read);

		List<BookEntity> sorted = shelf.getSortList();
		int once = 0;
		for (BookEntity b : sorted) {
			once += b.getBookID() == 9001 ? 1 : 0;
		}
		assertEquals("a book is added once", 1, once);
		assertEquals("the book read last comes first", 9001, sorted.get(0).getBookID());

		final List<BookEntity> found = new ArrayList<BookEntity>();
		SearchController search = new SearchController(app);
		search.addListener(new SearchController.BookShelfSearchListener() {
			@Override
			public void bookShelfResults(List<BookEntity> list) {
				found.addAll(list);
			}
		});
		// The search matches part of a name; other results may appear, so each result is checked
		// to contain the text and 9002 must be among them.
		search.bookShelfSearch("夜思");
		boolean mine = false;
		for (BookEntity b : found) {
			assertTrue(b.getBookName().contains("夜思"));
			mine |= b.getBookID() == 9002;
		}
		assertTrue(mine);

		// the Wi-Fi import replaces a file's book: deleted by its path
		BookEntityManager books = shelf.getBookEntityManager();
		// deleteBook returns how many rows it removed: exactly one for this path.
		assertEquals(1, books.deleteBook("/sdcard/books/9002.txt"));
		// isBookExist takes the column name and the value as a string.
		assertFalse(books.isBookExist("bookId", "9002"));
		assertTrue(books.isBookExist("bookId", "9001"));
	}
}
