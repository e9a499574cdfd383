/*
 * Stores shelf books (source 3) and browsing records (source 4) in the local book table and checks
 * which queries, updates and deletes see each kind.
 */
package cn.com.ixratra.sepreader.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local book table: shelf books and browsing records (bookSource 4) are kept apart. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfRecordTest {

	private static Book book(int id, int source) {
		Book b = new Book();
		b.setBookID(id);
		// productID is 100 plus the book id, e.g. book 5 gets 105.
		b.setProductID(100 + id);
		b.setBookName("书" + id);
		b.setBookSource(source);
		return b;
	}

	private static int onlyId(List<Book> books) {
		assertEquals(1, books.size());
		return books.get(0).getBookID();
	}

	@Test
	public void browsingRecordsStayOffTheShelf() throws Exception {
		book(5, 3).add();
		book(6, 4).add();
		// The same record added twice still yields one entry in the record list.
		book(6, 4).add();
		assertEquals(5, onlyId(Book.getList()));
		assertEquals(6, onlyId(Book.getListRecord()));
		assertEquals(6, onlyId(Book.getListByBookIDList(6)));
		// Lookup by book id finds only shelf books, not browsing records.
		assertNull(Book.getBookByBookID(6));

		// A fresh object with the same ids updates the stored shelf book's name.
		Book update = book(5, 3);
		update.setBookName("改名");
		update.update();
		assertEquals("改名", Book.getBookByBookID(5).getBookName());

		// deleteBySource clears the browsing records and leaves book 5 on the shelf.
		Book.deleteBySource();
		assertEquals(0, Book.getListRecord().size());
		assertEquals(5, onlyId(Book.getList()));
	}
}
