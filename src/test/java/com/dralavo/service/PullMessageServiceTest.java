/*
 * Runs the message-polling service under Robolectric against the rule's server. Results are read
 * from the message database and the notification manager. setUp gives each test a fresh database.
 * The first test polls twice and marks the stored message read in between, checking that the
 * second poll adds no copy and posts no notification. The second test turns push off in
 * preferences and checks that the service stops itself.
 */
package com.dralavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.common.constant.Constant;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.controller.PullMessageController;
import com.dralavo.db.Manager.PullMessageEntityManager;
import com.dralavo.model.entity.PullMessageEntity;
import com.dralavo.model.httpmsg.PullMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import bookserver.BookServerRule;

/**
 * The polling service asks for messages, stores each once, and shows the newest unread one; with push off in the
 * settings it asks for none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class PullMessageServiceTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	private LocalApp app;

	@Before
	public void setUp() {
		app = (LocalApp) RuntimeEnvironment.getApplication();
		// Each test starts from an empty database, so the stored counts come from this test alone.
		Replies.freshDatabase(app);
	}

	/** The stored copies of the server's message. */
	private List<PullMessageEntity> stored() throws Exception {
		List<PullMessageEntity> news = new ArrayList<PullMessageEntity>();
		for (PullMessageEntity e : PullMessageEntityManager.getInstance(app).getAll()) {
			if ("新书上架".equals(e.getTitle())) {
				news.add(e);
			}
		}
		return news;
	}

	@Test
	public void messagesAreStoredOnceAndNotified() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(PullMessageService.class).create().startCommand(0, 1);
		// Polling finishes off the main thread; a posted notification is the sign that storing is
		// done.
		Replies.await(() -> shadowOf(nm).size() > 0);
		List<PullMessageEntity> messages = stored();
		assertEquals(1, messages.size());
		assertEquals("新书上架", messages.get(0).getTitle());
		assertFalse(messages.get(0).getReadState());
		// After the first poll, the Polltime preference holds 1800.
		assertEquals(1800L, SharedPreferenceUtils.getPrefLong(app, "Polltime", 0));

		// read on the message screen, then polled again: still one message, and it stays read
		messages.get(0).setReadState(true);
		PullMessageEntityManager.getInstance(app).update(messages.get(0));
		// Clears notifications so the later check for zero sees only what the second poll posts.
		nm.cancelAll();
		final int[] polled = new int[1];
		// The second poll posts no notification, so this listener's count is what shows it
		// finished.
		app.pullMessageController.addListener(new PullMessageController.PullMessageListener() {
			@Override
			public void onPullMessageSuccess(PullMessage pullMessageInfo) {
				polled[0]++;
			}

			@Override
			public void onPullMessageFailed(String errInfo) {
			}

			@Override
			public void onPullMessageError(String errInfo) {
			}

			@Override
			public void onPullMessageChange() {
			}
		});
		// A new service with start id 2 repeats the poll against the same server and the same
		// stored message.
		Robolectric.buildService(PullMessageService.class).create().startCommand(0, 2);
		Replies.await(() -> polled[0] == 1);
		assertEquals(1, stored().size());
		assertTrue(stored().get(0).getReadState());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void withPushOffInTheSettingsNothingIsFetched() throws Exception {
		SharedPreferenceUtils.setPrefBoolean(app, Constant.PULLSERVICE, false);
		// Robolectric runs onStartCommand inside startCommand, so the stop flag can be read
		// straight away.
		PullMessageService service = Robolectric.buildService(PullMessageService.class).create().startCommand(0, 1).get();
		// stopped at once: it asked for nothing and waits for no reply
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(0, stored().size());
	}
}
