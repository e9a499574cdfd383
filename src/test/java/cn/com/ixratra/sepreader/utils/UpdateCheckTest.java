/*
 * Runs UpdateManager.checkUpdate against the local server and collects each listener callback in
 * two lists. The main looper is idled in a loop for up to ten seconds until the first result
 * arrives, so work posted to it can deliver the callback. With the server publishing the same
 * version, the result must be one unforced NO_UPDATE with version name 1.0 and an update interval
 * of 7.
 */
package cn.com.ixratra.sepreader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bookserver.BookServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The self-update check (getNewVerInfo, version 2.0 request through async-http) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void sameVersionNeedsNoUpdate() throws Exception {
		final List<UpdateManager.UpdateInfo> infos = new ArrayList<UpdateManager.UpdateInfo>();
		final List<Boolean> forced = new ArrayList<Boolean>();
		UpdateManager.checkUpdate(RuntimeEnvironment.getApplication(), new UpdateManager.UpdateListener() {
			@Override
			public void onResult(boolean force, int result, UpdateManager.UpdateInfo info) {
				forced.add(force);
				infos.add(info);
			}
		});
		for (long end = System.currentTimeMillis() + 10000; infos.isEmpty() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Exactly one callback is expected; a second in the window would make the size 2.
		assertEquals(1, infos.size());
		assertFalse(forced.get(0));
		assertEquals(UpdateManager.NO_UPDATE, infos.get(0).updateCode);
		assertEquals("1.0", infos.get(0).versionName);
		assertEquals(Integer.valueOf(7), infos.get(0).updateInterval);
	}
}
