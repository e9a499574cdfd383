/*
 * Starts the local BookServer, sets the newVer and minVer it publishes, opens the main screen and
 * looks among the shown dialogs for the update dialog, recognised by its update_info view. A newer
 * version with a lower minimum must give a cancellable offer; a minimum equal to the new version
 * must give one that cannot be cancelled. The After method copies the catalogue's version entry
 * back into the server's release map so the changed values do not carry into other tests.
 */
package cn.com.ixratra.sepreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import bookserver.BookServer;
import cn.com.ixratra.sepreader.activity.MainActivity;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update check the shelf makes (UpdateManager, getNewVerInfo) when the server publishes a newer version. */
@RunWith(RobolectricTestRunner.class)
public class ShelfUpdateTest {

	private BookServer server;

	@Before
	public void start() {
		AppStart.host();
		server = BookServer.start();
	}

	@After
	public void publishTheCatalogueVersion() {
		// Takes the first version row of the catalogue; putAll overwrites the newVer and minVer
		// this test set.
		server.state.release.putAll(server.catalogue.list("version").get(0));
	}

	/** Publishes a version, opens the shelf; the update dialog it shows. */
	private AlertDialog shelfAfterRelease(String newVer, String minVer) throws Exception {
		// The values are set before the activity is built, because the shelf makes its check while
		// it opens.
		server.state.release.put("newVer", newVer);
		server.state.release.put("minVer", minVer);
		AppStart.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Matches only a showing dialog that has an update_info view, so other startup dialogs
			// are skipped; the update text is checked here once for both tests. Returns null if
			// none is found, which the callers' assertNotNull turns into a failure.
			if (d.isShowing() && d.findViewById(R.id.update_info) != null) {
				assertEquals("修正了一些问题", ((TextView) d.findViewById(R.id.update_info)).getText().toString());
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionIsOffered() throws Exception {
		AlertDialog dialog = shelfAfterRelease("1.1", "1.0");
		assertNotNull(dialog);
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).isCancelable());
	}

	@Test
	public void aRetiredVersionMustUpdate() throws Exception {
		// minVer equal to newVer marks the running version as retired, so the dialog must not be
		// dismissable and its title names the required version.
		AlertDialog dialog = shelfAfterRelease("2.0", "2.0");
		assertNotNull(dialog);
		assertEquals("此版本已停用，请更新到 2.0", shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}
}
