/*
 * A Robolectric test opens My comments from the side menu, first signed out, where it leads to
 * LoginActivity, then signed in through LoggedIn.as. It adds one comment for book 2 straight into
 * the server's state, checks that the list shows it with its book name, opens its details page,
 * and returns with the top-left button. Setup starts the server; teardown signs out and removes
 * the added comment, since the server keeps its state while the JVM runs.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My comments from the side menu (signed out it asks for the login): the list, one comment's page, and back. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {

	private BookServer server;
	/**
	 * The same map is added to the server in the test and removed in teardown, so removal finds
	 * it.
	 */
	private final Map<String, String> comment = new LinkedHashMap<String, String>();

	@Before
	public void server() {
		AppStart.host();
		server = BookServer.start();
	}

	/** The server lives as long as the JVM: the comment goes with this test. */
	@After
	public void logout() {
		LoggedIn.logout();
		server.state.comments.remove(comment);
	}

	@Test
	public void myCommentOpensItsPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		Activity login = LoggedIn.fromMenu(main, R.id.ll_my_comment);
		assertEquals(LoginActivity.class, login.getClass());
		// The login screen is closed unused and followed back before signing in directly.
		login.finish();
		AppStart.follow(login);

		String userID = LoggedIn.as(server, "critic");
		comment.put("userID", userID);
		comment.put("bookID", "2");
		comment.put("content", "好诗");
		comment.put("date", "2015-05-01 10:00");
		server.state.comments.add(comment);

		Activity mine = LoggedIn.fromMenu(main, R.id.ll_my_comment);
		assertEquals(MyCommentActivity.class, mine.getClass());
		ListView list = (ListView) mine.findViewById(R.id.listView_book);
		// Data rows start after the header views, so header and footer counts are subtracted to
		// get exactly one comment.
		int first = list.getHeaderViewsCount();
		assertEquals(1, list.getAdapter().getCount() - first - list.getFooterViewsCount());
		View row = list.getAdapter().getView(first, null, list);
		// Book 2 shows the title 登鹳雀楼, with 王之涣 as its author on the details page.
		assertEquals("登鹳雀楼", ((TextView) row.findViewById(R.id.tv_bookname)).getText().toString());
		list.performItemClick(row, first, 0);
		Activity details = AppStart.follow(mine);
		assertEquals(CommentDetailsActivity.class, details.getClass());
		assertEquals("登鹳雀楼", ((TextView) details.findViewById(R.id.tv_bookname)).getText().toString());
		assertEquals("好诗", ((TextView) details.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("王之涣", ((TextView) details.findViewById(R.id.tv_book_author)).getText().toString());

		details.findViewById(R.id.btn_topnavbar_left).performClick();
		// Back must return to the same comment list instance, not a new one.
		assertEquals(mine, AppStart.follow(details));
		assertFalse(mine.isFinishing());
	}
}
