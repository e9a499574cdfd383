/*
 * Opens the main screen, then for each of the shelf's four "more" rows taps the menu indicator,
 * taps that row in the newest dialog and checks the class of the next started activity. The rows
 * and screens arrays are paired by index, so their order must match. The main looper is idled
 * after each tap so the start request is recorded before getNextStartedActivity reads it.
 */
package cn.com.ixratra.sepreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.com.ixratra.sepreader.activity.AutoImportActivity;
import cn.com.ixratra.sepreader.activity.FileManagerActivity;
import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.activity.ScanCrCodeActivity;
import cn.com.ixratra.sepreader.activity.WifiSendBookActivity;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shelf's "more" menu: each entry opens its screen (the screens' own jobs have their own tests). */
@RunWith(RobolectricTestRunner.class)
public class ShelfMoreMenuTest {

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		AppStart.host();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		View shelf = main.fragments.get(MainActivity.PAGE_ITEM_BOOKSHELF).getView();
		int[] rows = {R.id.row01_logo, R.id.row02_logo, R.id.row03_logo, R.id.row04_logo};
		Class<?>[] screens = {AutoImportActivity.class, FileManagerActivity.class, ScanCrCodeActivity.class,
				WifiSendBookActivity.class};
		// The indicator is tapped on every pass to get a fresh dialog, so getLatestDialog returns
		// the one for this row.
		for (int i = 0; i < rows.length; i++) {
			shelf.findViewById(R.id.morefunction_indicator).performClick();
			ShadowDialog.getLatestDialog().findViewById(rows[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
