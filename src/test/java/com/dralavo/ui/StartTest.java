/*
 * Robolectric tests of app start. On a fresh install the splash leads to the guide pager, whose
 * last page's enter button records the first start and opens the main screen with its shelf guide
 * overlay; a later splash skips the guide. A second test stops the splash while its delayed
 * hand-off is pending and checks that the next screen starts only after the splash is resumed.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.ui.bookshelf.LocalBookFragment;
import com.dralavo.ui.launch.IntroduceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import bookserver.BookServerRule;

/** The newer version's start: splash, the guide on first start, then the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class StartTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void firstStartShowsGuideThenMainScreen() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent guide = Screens.nextStarted();
		assertEquals(IntroduceActivity.class.getName(), guide.getComponent().getClassName());

		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.dra_introduce_pager);
		// Jumps straight to the last guide page without animation. Idling the looper afterwards
		// lets that page's fragment views be created.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		View enter = null;
		// The pager keeps neighbouring pages alive, so every fragment is checked and only the one
		// whose enter button is visible is taken. Null entries and fragments without views are
		// skipped.
		for (android.support.v4.app.Fragment f : intro.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getView() != null && f.getView().findViewById(R.id.img_enter).getVisibility() == View.VISIBLE)
				enter = f.getView().findViewById(R.id.img_enter);
		}
		assertNotNull("the last guide page has the enter button", enter);
		enter.performClick();
		assertTrue(intro.isFinishing());
		// The default is false, so this passes only if the enter click wrote the flag.
		assertTrue(SharedPreferenceUtils.getPrefBoolean(intro, "isFirst", false));

		Intent main = Screens.nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// First shelf visit: the guide overlay covers the pager until it is touched.
		View guideView = activity.findViewById(R.id.guide);
		assertEquals(View.VISIBLE, guideView.getVisibility());
		// A single ACTION_DOWN at (1, 1) is enough to hide the overlay.
		guideView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, guideView.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager mainPager = (ViewPager) activity.findViewById(R.id.main_viewpgaer);
		assertEquals(2, mainPager.getAdapter().getCount());
		assertTrue(activity.mBookShelfFragment instanceof LocalBookFragment);
		assertNotNull(activity.findViewById(R.id.slidingmenulayout));

		// A second start goes straight to the main screen.
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	@Test
	public void leavingTheSplashHoldsTheNextScreenUntilTheUserIsBack() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Waits until the splash has a delayed task queued on the main looper before leaving it.
		Screens.await(() -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
		splash.pause().stop();
		// Two seconds of looper time pass while the splash is stopped, and no activity may start
		// during them. On resume, the guide intent must be queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(Screens.app()).getNextStartedActivity());
		splash.restart().start().resume();
		assertEquals(IntroduceActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}
}
