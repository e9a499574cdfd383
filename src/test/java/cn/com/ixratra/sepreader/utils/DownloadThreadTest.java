/*
 * Downloads a book from the local server with BookDownLoadUtil.downLoadBook, following progress
 * messages on a ServiceReply handler until one reports completion or failure. A successful
 * download must leave a stored Book marked downloaded whose local file equals the catalogue bytes
 * and whose file size matches, with no thread left registered in TaskManerger for that book. A
 * missing file must end with arg1 -1 and a stored row still marked not downloaded.
 */
package cn.com.ixratra.sepreader.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import bookserver.BookServer;
import bookserver.BookServerRule;
import bookserver.Catalogue;
import cn.com.ixratra.sepreader.ServiceReply;
import cn.com.ixratra.sepreader.bean.Book;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A book downloaded through BookDownLoadUtil / DownloadThread: its file on the card and its shelf row. */
@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	/**
	 * Builds an unsaved Book carrying only what the download needs; downLoadBook stores it, as the
	 * later getBookByBookID reads show.
	 */
	private static Book book(int id, String url) {
		Book book = new Book();
		book.setBookID(id);
		book.setProductID(100 + id);
		book.setBookName("静夜思");
		book.setBookType("0");
		book.setBookSource(3);
		book.setBookDownUrl(url);
		return book;
	}

	/**
	 * A message ends the wait once its book is marked downloaded or arg1 is negative; on success
	 * arg1 is then 100.
	 */
	private static boolean finished(Message m) {
		Book b = (Book) m.getData().get("book");
		return b.getDowloadIsOK() == 1 || m.arg1 < 0;
	}

	@Test
	public void downloadedBookIsStoredWithItsFile() throws Exception {
		ServiceReply progress = new ServiceReply();
		BookDownLoadUtil.downLoadBook(book(1, BookServer.fileUrl("books/jingyesi.epub")), progress.handler, null);
		Message done = progress.awaitMatching(DownloadThreadTest::finished);
		assertEquals(100, done.arg1);

		Book stored = Book.getBookByBookID(1);
		assertEquals(1, stored.getDowloadIsOK());
		assertArrayEquals(Catalogue.data("books/jingyesi.epub"), Files.readAllBytes(Paths.get(stored.getLocalURL())));
		assertEquals(Catalogue.data("books/jingyesi.epub").length, stored.getFileSize());
		assertNull(TaskManerger.getInstance().getDownloadThreadByBookID(1));
	}

	@Test
	public void missingFileFailsAndLeavesTheBookNotDownloaded() {
		ServiceReply progress = new ServiceReply();
		BookDownLoadUtil.downLoadBook(book(9, BookServer.fileUrl("books/none.epub")), progress.handler, null);
		Message done = progress.awaitMatching(DownloadThreadTest::finished);
		assertEquals(-1, done.arg1);
		assertEquals(0, Book.getBookByBookID(9).getDowloadIsOK());
		// For the failed book, switchstate must return -3.
		assertEquals(-3, BookDownLoadUtil.switchstate(Book.getBookByBookID(9)));
	}
}
