/*
 * With the rule's local book server, sends a network-state broadcast, then polls until the app has
 * fetched its page URLs and checks two of them.
 */
package cn.com.ixratra.sepreader.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import bookserver.BookServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app fetches the server's page URLs (getResources) at start and again when the network changes. */
@RunWith(RobolectricTestRunner.class)
public class ResourceUrlsTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void pageUrlsAreFetchedWhenTheNetworkComesUp() throws Exception {
		WSSepReaderApp app = WSSepReaderApp.getInstance();
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		// Polls for up to 15 s of real time, idling the main looper each round so work posted
		// there runs; it stops early once userReadpoint is set.
		for (long end = System.currentTimeMillis() + 15000; app.getResources(WSSepReaderApp.userReadpoint) == null
				&& System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("http://127.0.0.1:18080/html/signin?via=qq", app.getResources(WSSepReaderApp.qqSignUpUrl));
		// The {userId} placeholder is kept unfilled in the stored URL.
		assertEquals("http://127.0.0.1:18080/html/readpoint?u={userId}", app.getResources(WSSepReaderApp.userReadpoint));
	}
}
