/*
 * Stores one message in the local message table for the signed-in user, then opens the messages
 * page from the main screen's side menu and checks its single row. The row is taken with
 * getView(0, null, list) each time, so after a click every check sees a view freshly bound from
 * the adapter's current state. Following the message's link must start the book details screen and
 * mark the message read. Finally MainActivity gets an intent shaped like the polling service's
 * notification, which must open the same link.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.db.Manager.PullMessageEntityManager;
import com.dralavo.model.entity.PullMessageEntity;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.service.PullMessageService;
import com.dralavo.ui.PullMessage.PullMessageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import bookserver.BookServerRule;

/** The messages page (side menu): the user's messages, opening one, following its link; its notification's link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class MessagesTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void messagesListOpensAndFollowsTheLinkOnce() throws Exception {
		server.server().state.register("mail@example.com", "pw1234");
		Replies.login(Screens.app(), "mail@example.com", "pw1234");
		// A message as the polling service stores it.
		PullMessageEntity message = new PullMessageEntity();
		// The message carries the logged-in user's id, so the page's list for that user includes
		// it.
		message.setUserId(UserEntity.getInstance().getUserID());
		message.setTitle("新书上架");
		message.setContent("《登鹳雀楼》已上架");
		message.setUrl("http://127.0.0.1:18080/link?linktype=0&bookID=2&productID=102");
		// The start time is two hours before now, formatted with the service's own formatter,
		// which the row shows as "2小时以前".
		message.setStarttime(PullMessageService.FORMATTER.format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000)));
		PullMessageEntityManager.getInstance(Screens.app()).add(message);

		MainActivity main = Screens.openMain();
		shadowOf(Screens.app()).clearNextStartedActivities();
		main.findViewById(R.id.layout_message).performClick();
		PullMessageActivity page = Screens.open(PullMessageActivity.class, Screens.nextStarted());
		ListView list = (ListView) page.findViewById(R.id.pull_message_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新书上架", ((TextView) row.findViewById(R.id.pull_message_title)).getText().toString());
		assertEquals("2小时以前", ((TextView) row.findViewById(R.id.pull_message_time)).getText().toString());
		// The tip must be visible on a message that has not been read yet.
		assertEquals(View.VISIBLE, row.findViewById(R.id.pull_message_tip).getVisibility());

		// Opening the message shows its whole text.
		row.findViewById(R.id.zoom_indicater_container).performClick();
		// The view is fetched again because the click changed the adapter's state, which the old
		// view need not show.
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.hint_container).getVisibility());

		// Its link opens the book; the message is then read.
		row.findViewById(R.id.pull_message_jump_textview).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(BookDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The read state is read back from the stored table, not from the row.
		assertTrue(PullMessageEntityManager.getInstance(page).getAll().get(0).getReadState());

		// Its notification, tapped while the main screen runs, opens the link too.
		main.onNewIntent(new Intent(Screens.app(), MainActivity.class)
				.setAction("com.dralavo.service.PullMessageService").putExtra("POLLINFINFOFORMAIN", message));
		assertEquals(BookDetailsActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}
}
