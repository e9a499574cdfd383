/*
 * Robolectric tests cover the four-page what's-new guide. One moves to the last page, clicks every
 * shown button1 and expects AboutUsActivity, whose version text ends with the package's
 * versionName, while the guide finishes. The other recreates the activity on the last page and
 * checks that the page index and a shown button survive.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What's new: four pages, the last one's button leads to the about page with the app's version. */
@RunWith(RobolectricTestRunner.class)
public class NewFunctionTest {

	@Test
	public void lastPageLeadsToAbout() throws Exception {
		NewFunctionActivity news = Robolectric.buildActivity(NewFunctionActivity.class).setup().get();
		ViewPager pages = (ViewPager) news.findViewById(R.id.pager);
		assertEquals(4, pages.getAdapter().getCount());
		// A positive height shows the pager has been laid out, which page selection below relies
		// on.
		assertTrue(pages.getHeight() > 0);
		pages.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Pages share the id button1, so only the ones currently shown are clicked.
		for (View button : AppStart.viewsWithId(pages, R.id.button1)) {
			if (button.isShown()) {
				button.performClick();
			}
		}
		Activity about = AppStart.follow(news);
		assertEquals(AboutUsActivity.class, about.getClass());
		assertTrue(news.isFinishing());
		String version = ((TextView) about.findViewById(R.id.main_about_version)).getText().toString();
		assertTrue(version, version.endsWith(news.getPackageManager().getPackageInfo(news.getPackageName(), 0).versionName));
	}

	@Test
	public void turningTheDeviceKeepsTheGuidePage() {
		ActivityController<NewFunctionActivity> controller = Robolectric.buildActivity(NewFunctionActivity.class).setup();
		((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// recreate runs the same teardown and restore as a configuration change.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pages = (ViewPager) controller.get().findViewById(R.id.pager);
		assertTrue(pages.isShown());
		assertEquals(3, pages.getCurrentItem());
		boolean buttonShown = false;
		// The check passes if any button1 on the restored pager is shown.
		for (View button : AppStart.viewsWithId(pages, R.id.button1)) {
			buttonShown |= button.isShown();
		}
		assertTrue(buttonShown);
	}
}
