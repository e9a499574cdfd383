/*
 * Registers a new account straight on the test server and logs in through the login screen. It
 * then opens book 3's details page. A two-character comment is rejected with the too-short toast,
 * and a longer one is posted with the success toast and then appears in the details page's comment
 * list.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import bookserver.BookServer;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A logged-in reader comments on a book in its details page; too short a comment is not sent. */
@RunWith(RobolectricTestRunner.class)
public class BookCommentTest {

	@Test
	public void commentAppearsInTheBooksComments() throws Exception {
		AppStart.host();
		// The nanoTime suffix makes the name unique, since the server keeps registered accounts
		// from earlier tests in the same JVM.
		String name = "reader" + System.nanoTime() + "@example.com";
		// Registering on the server directly lets the test skip the register screen.
		BookServer.start().state.register(name, "moon1234");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.text_loginname)).setText(name);
		((EditText) login.findViewById(R.id.text_loginpasword)).setText("moon1234");
		login.findViewById(R.id.btn_now_login).performClick();
		AppStart.follow(login);

		BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
				new Intent().putExtra("bookID", "3").putExtra("productID", "103")).setup().get();
		AppStart.follow(details);
		EditText input = (EditText) details.findViewById(R.id.book_details_comment_input);
		input.setText("好诗");
		details.findViewById(R.id.btn_Commit_Comment).performClick();
		// No follow is needed here: the short comment is turned down before any request, and the
		// toast is already shown.
		assertEquals("评论信息过少！", ShadowToast.getTextOfLatestToast());

		String words = "春眠不觉晓，处处闻啼鸟，好诗好诗。";
		input.setText(words);
		details.findViewById(R.id.btn_Commit_Comment).performClick();
		AppStart.follow(details);
		assertEquals("评论发表成功!", ShadowToast.getTextOfLatestToast());
		ListView comments = (ListView) details.findViewById(R.id.lv_bookcomments_list);
		boolean found = false;
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			// The OR over all rows means any row whose content equals the posted text passes,
			// wherever the list puts it.
			found |= words.equals(((java.util.Map<?, ?>) comments.getAdapter().getItem(i)).get("content"));
		}
		assertTrue(found);
	}
}
