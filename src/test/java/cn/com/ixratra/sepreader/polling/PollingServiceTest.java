/*
 * Starts PollingService with one start command, then reads the polling database through
 * PollingCharger until rows for an empty user id appear or fifteen seconds pass, idling the main
 * looper between reads. It checks the single stored message, then waits up to five more seconds
 * for exactly one notification. The default time zone is moved so the current time falls near
 * local noon, inside the service's daytime window, and is restored after the test.
 */
package cn.com.ixratra.sepreader.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import bookserver.BookServerRule;
import cn.com.ixratra.sepreader.polling.db.PollingCharger;
import cn.com.ixratra.sepreader.polling.db.PollingInfo;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The polling service fetches pushed messages, stores them in polling.db and shows them as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** A time zone in which it is now about noon, inside the service's 08:00-21:00 window. */
	private static TimeZone noonZone() {
		// Minutes since midnight UTC; for example 15:30 UTC gives 930.
		long utcMinutes = (System.currentTimeMillis() / 60000) % (24 * 60);
		// The offset that brings local time to noon, rounded down to whole hours: 720 minus 930 is
		// -210, floorMod makes it 1230, and 1230 / 60 is 20.
		int offsetHours = Math.floorMod(12 * 60 - utcMinutes, 24 * 60) / 60;
		// Offsets above 12 are folded west, so 20 becomes -4 and local time is 11:30; results stay
		// between -11 and +12.
		if (offsetHours > 12) {
			offsetHours -= 24;
		}
		// %+03d writes a sign and two digits, giving names such as GMT-04:00 or GMT+05:00.
		return TimeZone.getTimeZone(String.format("GMT%+03d:00", offsetHours));
	}

	@Test
	public void pulledMessageIsStoredAndNotified() throws Exception {
		TimeZone.setDefault(noonZone());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The fetch is not complete when startCommand returns, so the loops below wait for its
		// results.
		Robolectric.buildService(PollingService.class, new Intent(app, PollingService.class)).create().startCommand(0, 1);

		PollingCharger charger = new PollingCharger(app);
		ArrayList<PollingInfo> rows = null;
		// Ends at the first non-null result; on timeout rows stays null and assertNotNull fails.
		for (long end = System.currentTimeMillis() + 15000; rows == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			rows = charger.getDataByEmptyUserID();
		}
		assertNotNull(rows);
		assertEquals(1, rows.size());
		assertEquals("新书上架", rows.get(0).getTitle());
		assertEquals(0, rows.get(0).getReadState());
		assertNotNull(rows.get(0).getUrl());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification may come after the row is stored, so its count is awaited on its own.
		for (long end = System.currentTimeMillis() + 5000; shadowOf(nm).size() == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertEquals(1, shadowOf(nm).size());
	}
}
