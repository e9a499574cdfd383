/*
 * Before each test, logs in a commenter and replaces every server comment on book 2 with five
 * numbered ones. The details page and the all-comments page must first list four comments and then
 * all five after "more", and a tapped row opens the details page of that comment. The send-comment
 * page posts to the server and finishes with RESULT_OK. The more-comments page opens a comment
 * page from its first row. After each test, book 2's comments are removed and the user is logged
 * out.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A book's comments: the details page lists four and shows more on request, a comment opens its details; the
 * all-comments page pages the same way; the send-comment page posts one; the more-comments page opens a comment's page.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCommentsListTest {

	/**
	 * The server started in setup. The send test reads its comments directly to confirm the post.
	 */
	private BookServer server;
	private String bookID;

	@Before
	public void fiveComments() {
		AppStart.host();
		server = BookServer.start();
		// LoggedIn.as returns the userID the five comments are attributed to.
		String userID = LoggedIn.as(server, "commenter");
		bookID = "2";
		// Removes whatever book 2 already has first, so exactly five comments exist.
		server.state.comments.removeIf(c -> bookID.equals(c.get("bookID")));
		for (int i = 1; i <= 5; i++) {
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("userID", userID);
			c.put("bookID", bookID);
			c.put("content", "第" + i + "条：白日依山尽");
			// The day is a single digit, so the comment count must stay below 10 for these dates
			// to keep their form.
			c.put("date", "2015-02-0" + i + " 10:00");
			server.state.comments.add(c);
		}
	}

	/** The server keeps its state while the JVM runs: the other tests' book 2 has no comments. */
	@After
	public void removeComments() {
		server.state.comments.removeIf(c -> bookID.equals(c.get("bookID")));
		LoggedIn.logout();
	}

	/**
	 * Counts only the non-null items, and a list with no adapter counts as zero.
	 */
	private static int rows(ListView list) {
		int n = 0;
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			n += list.getAdapter().getItem(i) != null ? 1 : 0;
		}
		return n;
	}

	/** Taps a list's row as the user does; the screen it opens. */
	private static Activity tap(Activity screen, ListView list, int row) throws Exception {
		// Adapter positions include the header views, so the data row is offset by the header
		// count before the click.
		int position = list.getHeaderViewsCount() + row;
		// The row view is built from the adapter and passed with its position, as a real tap would
		// pass it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return AppStart.follow(screen);
	}

	private static void assertShows(Activity screen, String text) {
		List<String> shown = AppStart.visibleTexts(screen.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains(text));
	}

	@Test
	public void detailsListFourThenMoreAndACommentOpens() throws Exception {
		Activity details = Robolectric.buildActivity(BookDetailsActivity.class,
				new Intent().putExtra("bookID", bookID).putExtra("productID", "102")).setup().get();
		AppStart.follow(details);
		ListView list = (ListView) details.findViewById(R.id.lv_bookcomments_list);
		// Four of the five comments are shown before "more" is pressed.
		assertEquals(4, rows(list));
		TextView more = (TextView) details.findViewById(R.id.tv_more);
		assertEquals("点击查看更多", more.getText().toString());
		more.performClick();
		AppStart.follow(details);
		assertEquals(5, rows(list));
		assertEquals("已经没有更多评论", more.getText().toString());

		// Row 0 is comment 1, so the comments are listed in the order they were added.
		Activity comment = tap(details, list, 0);
		assertEquals(CommentDetailsBookCityActivity.class, comment.getClass());
		assertShows(comment, "第1条：白日依山尽");
	}

	@Test
	public void allCommentsPageFourThenMoreAndACommentOpens() throws Exception {
		Activity all = Robolectric.buildActivity(CommentAllBookCityActivity.class,
				new Intent().putExtra("bookid", bookID).putExtra("productid", "102")).setup().get();
		AppStart.follow(all);
		ListView list = (ListView) all.findViewById(R.id.listView_book);
		assertEquals(4, rows(list));
		all.findViewById(R.id.black_text).performClick();
		AppStart.follow(all);
		assertEquals(5, rows(list));

		// Row 4, the last of the five, must open comment 5.
		Activity comment = tap(all, list, 4);
		assertEquals(CommentDetailsBookCityActivity.class, comment.getClass());
		assertShows(comment, "第5条：白日依山尽");
	}

	@Test
	public void sendCommentPostsItAndCloses() throws Exception {
		Activity send = Robolectric.buildActivity(SendCommentActivity.class,
				new Intent().putExtra("bookid", bookID).putExtra("productid", "102")).setup().get();
		String words = "黄河入海流，欲穷千里目，更上一层楼。";
		((EditText) send.findViewById(R.id.txt_comment_content)).setText(words);
		send.findViewById(R.id.btn_sendcomment).performClick();
		AppStart.follow(send);
		assertTrue(send.isFinishing());
		// The result is set to RESULT_OK before the screen finishes.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(send).getResultCode());
		boolean posted = false;
		for (Map<String, String> c : server.state.comments) {
			posted |= words.equals(c.get("content")) && bookID.equals(c.get("bookID"));
		}
		assertTrue(posted);
	}

	@Test
	public void moreCommentsRowOpensTheCommentPage() throws Exception {
		Activity more = Robolectric.buildActivity(MorePinlunActivity.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.more_comment_listview);
		// Clicks the row view itself rather than calling performItemClick, so the row's own click
		// handler opens the page.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(CommentDetailsActivity.class, AppStart.follow(more).getClass());
	}
}
