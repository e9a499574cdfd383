/*
 * Drives the bookstore screen under Robolectric against the server that BookServerRule provides,
 * covering category browsing, back navigation, search, downloads with resume, the login prompt and
 * comments. Each test starts from a new process with the store already open. Lists, detail pages
 * and server replies arrive some time after a click, so the tests poll with waitFor instead of
 * asserting at once. openDetail waits for a list row and then for the detail page. logInFromDetail
 * hands the login screen's result back to the store, so the clicked action can be tried again
 * while logged in. Tests that need an account first create it on the server with registered.
 */
package com.zaltero.ninemonth.bookstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServerRule;
import bookserver.Catalogue;

import com.JoyReading.R;
import com.zaltero.ninemonth.NineTestSupport;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;
import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrFeedCategory;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.userinfo.UserLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.zaltero.ninemonth.support.FaApplication.class)
public class StoreMainTest {

	/**
	 * Tests seed accounts on the server and read stored users and comments through server().state.
	 */
	@Rule
	public BookServerRule server = new BookServerRule();

	/**
	 * Opened again in setUp for every test, so no screen state carries from one test to the next.
	 */
	private StoreMain store;

	@Before
	public void setUp() {
		NineTestSupport.newProcess();
		store = NineTestSupport.openStore();
	}

	/**
	 * Waits until the list has more than row rows (for row 1, at least two), so the tap has a row
	 * to hit.
	 */
	private void openDetail(ListView list, int row) {
		NineTestSupport.waitFor("the book list", () -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		NineTestSupport.tapRow(list, row);
		TextView name = (TextView) store.findViewById(R.id.store_book_detail_info_name);
		// The detail fills in after the tap, so the name field having text marks the page as
		// loaded.
		NineTestSupport.waitFor("the book's detail", () -> name.getText().length() > 0);
	}

	/** Category tab, a category, a sub-category, a book: its detail page. */
	@Test
	public void browseCategoryAndBookDetail() {
		// The category tab fills the category list from the server, whose catalogue has two top
		// categories.
		store.findViewById(R.id.store_bottom_toolbar_category).performClick();
		ListView categories = (ListView) store.findViewById(R.id.store_book_categorylist);
		NineTestSupport.waitFor("the categories", () -> categories.getAdapter().getCount() == 2);
		assertEquals("诗词", ((AbstrFeedCategory) categories.getAdapter().getItem(0)).getTitle());
		NineTestSupport.tapRow(categories, 0);
		// The sub-categories replace the same list's rows, and both levels hold two rows, so the
		// count alone would pass at once; the first title tells the levels apart.
		NineTestSupport.waitFor("the sub-categories", () -> categories.getAdapter().getCount() == 2
				&& "唐诗".equals(((AbstrFeedCategory) categories.getAdapter().getItem(0)).getTitle()));
		NineTestSupport.tapRow(categories, 0);
		ListView books = (ListView) store.findViewById(R.id.store_booklist_c);
		// A sub-category's books go to a separate list, and its first book is opened.
		openDetail(books, 0);
		// A visible detail scroll view shows the page switched to the book, not only that its
		// fields were filled.
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_bookinfo_scrollview).getVisibility());
		assertEquals("李白", ((TextView) store.findViewById(R.id.store_book_detail_info_author)).getText().toString());
		assertEquals("唐诗", ((TextView) store.findViewById(R.id.store_book_detail_info_category)).getText().toString());
		assertEquals("床前明月光，疑是地上霜。",
				((TextView) store.findViewById(R.id.store_book_detail_info_intro)).getText().toString());
	}

	/** Back from a category's books: its list of categories again, every row on the screen; back again, the first list. */
	@Test
	public void backFromCategoryBooks() {
		store.findViewById(R.id.store_bottom_toolbar_category).performClick();
		ListView categories = (ListView) store.findViewById(R.id.store_book_categorylist);
		NineTestSupport.waitFor("the categories", () -> categories.getAdapter().getCount() == 2);
		NineTestSupport.tapRow(categories, 0);
		NineTestSupport.waitFor("the sub-categories", () -> categories.getAdapter().getCount() == 2);
		NineTestSupport.tapRow(categories, 0);
		ListView books = (ListView) store.findViewById(R.id.store_booklist_c);
		// The books must have come before the back click, so the back leaves a loaded book list.
		NineTestSupport.waitFor("the books", () -> books.getAdapter() != null && books.getAdapter().getCount() > 0);

		View back = store.findViewById(R.id.store_top_left_img_back);
		back.performClick();
		// the list's back button shows once the list has come
		NineTestSupport.waitFor("the sub-categories again", () -> back.getVisibility() == View.VISIBLE);
		assertEquals("唐诗", ((AbstrFeedCategory) categories.getAdapter().getItem(0)).getTitle());
		// Rows become child views only once the list lays out, so some time passes before they are
		// counted; two children for two sub-categories means none is cut off.
		NineTestSupport.idleFor(100);
		assertEquals(2, categories.getChildCount());
		// A second back goes from the sub-categories to the top categories, again checked by the
		// first title.
		back.performClick();
		NineTestSupport.waitFor("the categories again", () -> categories.getAdapter().getCount() == 2
				&& "诗词".equals(((AbstrFeedCategory) categories.getAdapter().getItem(0)).getTitle()));
		// At the top level, the shelf button shows in the left corner.
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_top_left_shelf).getVisibility());
	}

	/** The back key on a category's sub-categories: the categories again, as the on-screen back shows them. */
	@Test
	public void backKeyFromSubCategories() {
		store.findViewById(R.id.store_bottom_toolbar_category).performClick();
		ListView categories = (ListView) store.findViewById(R.id.store_book_categorylist);
		NineTestSupport.waitFor("the categories", () -> categories.getAdapter().getCount() == 2);
		NineTestSupport.tapRow(categories, 0);
		// the list takes the rows' height once they have come
		NineTestSupport.waitFor("the sub-categories", () -> categories.getLayoutParams().height > 0
				&& "唐诗".equals(((AbstrFeedCategory) categories.getAdapter().getItem(0)).getTitle()));

		// A down and an up event are sent, as a real key press would send them.
		store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// This is checked without a wait because the books page is hidden while the key is
		// handled, whereas the categories reload later.
		assertEquals(View.GONE, store.findViewById(R.id.store_books_scrollview).getVisibility());
		NineTestSupport.waitFor("the categories again", () -> categories.getAdapter().getCount() == 2
				&& "诗词".equals(((AbstrFeedCategory) categories.getAdapter().getItem(0)).getTitle()));
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_category_scrollview).getVisibility());
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_top_left_shelf).getVisibility());
	}

	/** Search tab: typed words find the books whose title or author has them. */
	@Test
	public void searchFindsBooks() {
		store.findViewById(R.id.store_bottom_toolbar_search).performClick();
		((EditText) store.findViewById(R.id.store_search_text)).setText("王之涣");
		store.findViewById(R.id.store_search_img_button).performClick();
		ListView result = (ListView) store.findViewById(R.id.store_booklist_s);
		NineTestSupport.waitFor("the search result", () -> result.getAdapter() != null && result.getAdapter().getCount() > 0);
		// Only one book matches, so books without the typed words are left out.
		assertEquals(1, result.getAdapter().getCount());
		assertEquals("登鹳雀楼", ((AbstrBookSummary) result.getAdapter().getItem(0)).getTitle());
	}

	/** Not logged in, the detail page's download or comment opens the login screen, which closes once logged in. */
	private void logInFromDetail(View trigger, String email, String password) {
		trigger.performClick();
		// The logged-out click must have started the login screen for a result, and the shadow
		// returns that intent with its request code.
		ShadowActivity.IntentForResult forLogin = shadowOf(store).getNextStartedActivityForResult();
		assertNotNull(forLogin);
		Intent loginIntent = forLogin.intent;
		// The login activity is built from the very intent the store started, so it gets whatever
		// extras the store put in.
		UserLogin login = Robolectric.buildActivity(UserLogin.class, loginIntent).setup().get();
		NineTestSupport.logIn(login, email, password);
		// Logging in finishes the login screen, so this wait shows the login went through before
		// the store is told.
		NineTestSupport.waitFor("the login screen closing", login::isFinishing);
		// Android returns no result for a negative request code, so only a non-negative one is
		// passed back to the store along with the login's result code.
		if (forLogin.requestCode >= 0) {
			shadowOf(store).receiveResult(loginIntent, shadowOf(login).getResultCode(), new Intent());
		}
	}

	/** Download asks for a login first; logged in, the book comes down whole and is on the shelf. */
	@Test
	public void downloadBookToShelf() {
		// The account exists only on the server, so the first download click opens the login.
		NineTestSupport.registered(server.server(), "li@example.org", "secret1", "小李");
		openDetail((ListView) store.findViewById(R.id.store_booklist_r), 0);
		View download = store.findViewById(R.id.store_book_detail_download);
		logInFromDetail(download, "li@example.org", "secret1");

		// The first click only opened the login; this second one, made while logged in, starts the
		// download.
		download.performClick();
		String path = ConstContainer.SDCARDPATH + "li@example.org/静夜思.epub";
		BookInfoSupport shelf = BookInfoSupport.getInstance(store);
		// The shelf record, keyed by the file's path in the user's folder, exists as soon as the
		// click returns, before the bytes have arrived.
		BookInfo onShelf = shelf.getOneBookInfo(path);
		assertNotNull(onShelf);
		assertEquals("静夜思", onShelf.getBookName());
		// The download is finished once the file's length reaches the size in the record.
		NineTestSupport.waitFor("the download", () -> new File(path).length() == onShelf.getSize());
		// Without this check, a record of size 0 would match an empty file and pass the wait.
		assertTrue(onShelf.getSize() > 0);
	}

	/** A download that stopped half way goes on from where it stopped (the server answers the range asked for). */
	@Test
	public void downloadGoesOnWhereItStopped() throws Exception {
		NineTestSupport.registered(server.server(), "zhao@example.org", "secret4", "小赵");
		openDetail((ListView) store.findViewById(R.id.store_booklist_r), 0);
		View download = store.findViewById(R.id.store_book_detail_download);
		logInFromDetail(download, "zhao@example.org", "secret4");
		byte[] whole = Catalogue.data("books/jingyesi.epub");
		File book = new File(ConstContainer.SDCARDPATH + "zhao@example.org/静夜思.epub");
		try (FileOutputStream out = new FileOutputStream(book)) {
			// Half the book (500 bytes of a 1000-byte book, for example) is written where the
			// download saves it, as a stopped download would leave it.
			out.write(whole, 0, whole.length / 2);
		}

		download.performClick();
		// The byte-for-byte comparison shows the rest was added at the right offset, not fetched
		// again from the start.
		NineTestSupport.waitFor("the rest of the book", () -> book.length() >= whole.length);
		assertArrayEquals(whole, Files.readAllBytes(book.toPath()));

		// a server that ignores the range sends the whole book, which takes the half's place
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(whole, 0, whole.length / 2);
		}
		// With ranges off, the server sends the whole book; added after the half it would give
		// 1500 of 1000 bytes, so the equal arrays show the file was replaced.
		server.server().state.ranges = false;
		download.performClick();
		NineTestSupport.waitFor("the book again", () -> book.length() >= whole.length);
		assertArrayEquals(whole, Files.readAllBytes(book.toPath()));
	}

	/** A logged-in user's comment goes to the server and shows at the top of the book's comments. */
	@Test
	public void commentOnBook() {
		NineTestSupport.registered(server.server(), "wang@example.org", "secret2", "老王");
		com.zaltero.ninemonth.po.User user = com.zaltero.ninemonth.po.User.getInstance();
		openDetail((ListView) store.findViewById(R.id.store_booklist_r), 1);
		logInFromDetail(store.findViewById(R.id.store_book_detail_pinglun_submit), "wang@example.org", "secret2");
		assertEquals("老王", user.getNickname());
		// Counting first lets the test show that the refused comment adds nothing on the server.
		int before = server.server().state.comments.size();

		// 5 to 2000 characters (counted as UTF-8 bytes, 15 to 4000): a shorter one is not sent
		((EditText) store.findViewById(R.id.store_book_detail_pinglun_write)).setText("好诗");
		// The two-character text is 6 UTF-8 bytes, under the lower limit of 15, so it is refused
		// on the device.
		store.findViewById(R.id.store_book_detail_pinglun_submit).performClick();
		NineTestSupport.idleFor(100);
		assertEquals("评论长度为5-2000个字符", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.server().state.comments.size());

		((EditText) store.findViewById(R.id.store_book_detail_pinglun_write)).setText("黄河入海流，千古名句。");
		// Eleven characters, or 33 UTF-8 bytes, fall within both ranges, so this comment is sent.
		store.findViewById(R.id.store_book_detail_pinglun_submit).performClick();
		LinearLayout comments = (LinearLayout) store.findViewById(R.id.pinglun_get_more);
		// The new comment is placed first among the comment views, so child 0 is read.
		NineTestSupport.waitFor("the comment", () -> comments.getChildCount() > 0);
		assertEquals("黄河入海流，千古名句。",
				((TextView) comments.getChildAt(0).findViewById(R.id.editorComment)).getText().toString());
		Map<String, String> stored = server.server().state.comments.get(server.server().state.comments.size() - 1);
		assertEquals("102", stored.get("productID"));
		// The stored user ID must be the one the server gave this account, showing the comment was
		// sent under the logged-in user.
		assertEquals(server.server().state.user("wang@example.org").get("userID"), stored.get("userID"));
	}
}
