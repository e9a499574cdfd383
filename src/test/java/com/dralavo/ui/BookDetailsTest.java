/*
 * Opens the details page of book 2 as a signed-in reader and checks it against the rule's server
 * and its catalogue. setUp waits until the book's name has come from the server and clears earlier
 * started activities. Each test therefore starts from a loaded page with no navigation pending.
 * The tests cover the facts shown, buying without read points, the trial download and the reload
 * of comments when the user signs in again.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.Pay.ReadPoint.SelectPayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import bookserver.BookServerRule;
import bookserver.Catalogue;

/** Book details from the book city: the server's facts, buying (the store answers unpaid) and the free trial. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class BookDetailsTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	private BookDetailsActivity details;

	@Before
	public void setUp() {
		// The device has its SD card in (downloads go there).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The reader account is registered and signed in before the page opens.
		server.server().state.register("reader", "pw");
		Replies.login(Screens.app(), "reader", "pw");
		Intent intent = new Intent(Screens.app(), BookDetailsActivity.class);
		intent.putExtra("BOOKID", "2");
		intent.putExtra("PRODUCTID", "102");
		details = Screens.open(BookDetailsActivity.class, intent);
		TextView name = (TextView) details.findViewById(R.id.tv_book_name);
		Screens.await(() -> "登鹳雀楼".equals(name.getText().toString()));
		// Activities started while loading are dropped, so nextStarted returns only what a test's
		// taps start.
		shadowOf(Screens.app()).clearNextStartedActivities();
	}

	@Test
	public void showsTheServersAuthorPriceSizeAndIsbn() {
		assertEquals("作者：王之涣", text(R.id.tv_book_author));
		assertEquals("价格：200 阅点", text(R.id.book_detail_book_price));
		// The size shown is the catalogue file's byte length, formatted by
		// Formatter.formatFileSize.
		assertEquals("大小：" + Formatter.formatFileSize(details, Catalogue.data("books/dengguanquelou.pdf").length),
				text(R.id.book_detail_filesize));
		assertEquals("ISBN：9787000000025", text(R.id.book_detail_isbn));
	}

	private String text(int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void buyingWithoutReadPointsGoesToThePaymentChoiceAndStaysUnpaid() {
		details.findViewById(R.id.btn_detail_price).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(SelectPayActivity.class.getName(), next.getComponent().getClassName());
		BookEntity stored = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(2);
		// Passes when book 2 has no stored row or its row isn't marked bought.
		assertFalse(stored != null && stored.getHasBought());
	}

	@Test
	public void trialDownloadsTheTrialCopyAndOffersToOpenIt() {
		details.findViewById(R.id.btn_detail_free).performClick();
		TextView tryButton = (TextView) details.findViewById(R.id.btn_detail_free);
		// The trial button's label changes to opentryread once the download has finished.
		Screens.await(() -> BookDetailsActivity.opentryread.equals(tryButton.getText().toString()));
		BookEntity trial = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(2);
		// The trial copy is stored with book source 2 and a non-empty local file, and it isn't
		// marked bought.
		assertEquals(2, trial.getBookSource());
		assertTrue(new File(trial.getLocalURL()).length() > 0);
		assertFalse(trial.getHasBought());

		// Opening the trial copy starts the reader.
		shadowOf(Screens.app()).clearNextStartedActivities();
		tryButton.performClick();
		// The same button now starts the reader activity, matched by class name.
		assertEquals("com.zalratec.UI.ReaderActivity", Screens.nextStarted().getComponent().getClassName());
	}

	@Test
	public void signingInAgainReloadsTheFirstCommentsAndTheRecommendationsOnce() {
		// The details' own first comment load is over: it lists other tests' comments, or none.
		ListView comments = (ListView) details.findViewById(R.id.lv_bookcomments_list);
		// Waits for the page's own first comment load, so it can't replace the adapter after the
		// comments below are added.
		Screens.await(() -> comments.getAdapter() != null || "暂无评论".equals(text(R.id.tv_comments)));
		String userID = server.server().state.user("reader").get("userID");
		// Comments on book 2 are removed before and after, so only these six count.
		server.server().state.comments.removeIf(c -> "2".equals(c.get("bookID")));
		try {
			for (int i = 1; i <= 6; i++) {
				Map<String, String> c = new HashMap<String, String>();
				c.put("userID", userID);
				c.put("bookID", "2");
				c.put("content", "第" + i + "条");
				c.put("date", "2015-06-01");
				server.server().state.comments.add(c);
			}
			// Signing in reloads the details: 4 of the 6 comments; "more" adds the other 2.
			ListAdapter first = comments.getAdapter();
			Replies.login(Screens.app(), "reader", "pw");
			Screens.await(() -> comments.getAdapter() != first);
			assertEquals(4, comments.getAdapter().getCount());
			details.findViewById(R.id.comment_more).performClick();
			Screens.await(() -> comments.getAdapter().getCount() == 6);

			ListAdapter second = comments.getAdapter();
			Replies.login(Screens.app(), "reader", "pw");
			Screens.await(() -> comments.getAdapter() != second);
			// A second sign-in resets the list to its first 4 instead of keeping all 6.
			assertEquals(4, comments.getAdapter().getCount());
			// The recommendations container holds one child after two reloads, so reloading
			// doesn't add them twice.
			assertEquals(1, ((ViewGroup) details.findViewById(R.id.otherBooksContainner)).getChildCount());
		} finally {
			server.server().state.comments.removeIf(c -> "2".equals(c.get("bookID")));
		}
	}
}
