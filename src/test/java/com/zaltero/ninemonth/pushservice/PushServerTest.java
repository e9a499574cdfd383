/*
 * Checks that opening the shelf starts a service by action, that the action resolves to
 * PushServer, and that the started service fetches the server's message and posts it as a
 * notification.
 */
package com.zaltero.ninemonth.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import bookserver.BookServerRule;

import com.zaltero.ninemonth.NineTestSupport;
import com.zaltero.ninemonth.bookshelf.ShelfIndex;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.zaltero.ninemonth.support.FaApplication.class)
public class PushServerTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Before
	public void setUp() {
		NineTestSupport.newProcess();
	}

	/** The shelf starts the push service; it asks the server and shows the new message. */
	@Test
	public void pushMessageShown() {
		Robolectric.buildActivity(ShelfIndex.class).setup();
		// The next service start recorded by the application is the one the shelf made.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(started);
		assertEquals("com.zaltero.ninemonth.pushservice.PUSHSERVER", started.getAction());
		// Resolving through the package manager shows the manifest maps this action to PushServer.
		assertEquals(PushServer.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(started, 0).serviceInfo.name);
		// Robolectric does not run started services itself, so the service is built with the same
		// intent and given a start command with flags 0 and start id 1.
		Robolectric.buildService(PushServer.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The server's reply comes later, so the notification count is polled.
		NineTestSupport.waitFor("the notification", () -> shadowOf(nm).size() > 0);
		// The message is posted under notification id 1.
		Notification shown = shadowOf(nm).getNotification(1);
		assertNotNull(shown);
		assertEquals("《登鹳雀楼》上架了", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}
}
