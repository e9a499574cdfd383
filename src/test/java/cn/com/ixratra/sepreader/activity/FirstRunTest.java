/*
 * Robolectric tests walk the first run from the splash screen through the four-page guide to the
 * gift-book picker, then to MainActivity. Each step is reached by clicking a view and calling
 * AppStart.follow, which the tests use to obtain the next activity started. One test skips the
 * gift and checks the main screen's two pages and side menu; the other ticks both gift books and
 * checks they are saved with source 3 and shown on the shelf. Teardown deletes every book, because
 * the book store is static.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.fragment.BookCityFragment;
import cn.com.ixratra.sepreader.fragment.BookShelfFragment;
import cn.com.ixratra.sepreader.ui.FragmentLeft;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The program's first run: splash, guide, gift-book picker, main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Before
	public void server() {
		AppStart.host();
	}

	/** The book database is held in statics that outlive the test's application: leave it empty. */
	@After
	public void emptyShelf() {
		// Deleting by id for each book listed leaves Book.getList empty for the next test.
		for (Book book : Book.getList()) {
			Book.delete(book.getId());
		}
	}

	/** Splash → guide → (gift skipped) → MainActivity with the shelf and the book city, and the side menu. */
	@Test
	public void startReachesMainScreenWithBothPages() throws Exception {
		Activity launch = Robolectric.buildActivity(LaunchAnimationActivity.class).setup().get();
		Activity introduce = AppStart.follow(launch);
		assertEquals(IntroduceActivity.class, introduce.getClass());

		// last guide page: its button asks the server for the gift books and shows the picker
		ViewPager guide = (ViewPager) introduce.findViewById(R.id.pager);
		// The guide has four pages; item 3 is the last, set without animation and then idled so
		// its page is laid out.
		assertEquals(4, guide.getAdapter().getCount());
		guide.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager holds several pages with a button1, so only the one currently shown is
		// clicked.
		clickShown(AppStart.viewsWithId(guide, R.id.button1));
		AppStart.follow(introduce);
		// skip the gift: the picker's pass button, then the dialog's confirm
		introduce.findViewById(R.id.btn_pass).performClick();
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_confirm);
		assertNotNull("skip dialog", confirm);
		confirm.performClick();

		// After the skip is confirmed, the guide starts MainActivity, which follow returns.
		MainActivity main = (MainActivity) AppStart.follow(introduce);
		assertEquals(2, main.viewPager.getAdapter().getCount());
		assertTrue(main.fragments.get(MainActivity.PAGE_ITEM_BOOKSHELF) instanceof BookShelfFragment);
		assertTrue(main.fragments.get(MainActivity.PAGE_ITEM_BOOKCITY) instanceof BookCityFragment);
		// Every page fragment must be attached, not only created.
		for (Fragment page : main.fragments) {
			assertTrue(page.isAdded());
		}
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.sv_right) instanceof FragmentLeft);
		// Skipping the gift leaves the shelf empty.
		assertTrue(Book.getList().isEmpty());
	}

	/** In the picker the user ticks the two gift books and completes: both are on the shelf. */
	@Test
	public void pickingTwoGiftBooksPutsThemOnTheShelf() throws Exception {
		IntroduceActivity introduce = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		ViewPager guide = (ViewPager) introduce.findViewById(R.id.pager);
		guide.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		clickShown(AppStart.viewsWithId(guide, R.id.button1));
		AppStart.follow(introduce);

		List<String> picked = new ArrayList<String>();
		// Each grid item is ticked by clicking its front view, not the box itself; the assertion
		// checks that this click ticks the box.
		for (View box : AppStart.viewsWithId(introduce.findViewById(R.id.GridView1), R.id.checkBox)) {
			View item = (View) box.getParent();
			item.findViewById(R.id.front_view).performClick();
			assertTrue(((CheckBox) box).isChecked());
			picked.add(((TextView) item.findViewById(R.id.textView)).getText().toString());
		}
		assertEquals(2, picked.size());
		introduce.findViewById(R.id.btn_complete).performClick();

		List<String> saved = new ArrayList<String>();
		for (Book book : Book.getList()) {
			saved.add(book.getBookName());
			assertEquals(3, book.getBookSource());
		}
		// Both lists are sorted because the store and the grid need not keep the picking order.
		Collections.sort(picked);
		Collections.sort(saved);
		assertEquals(picked, saved);

		MainActivity main = (MainActivity) AppStart.follow(introduce);
		GridView shelf = (GridView) main.findViewById(R.id.gv_bookracklist);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < shelf.getAdapter().getCount(); i++) {
			shown.add(((Book) shelf.getAdapter().getItem(i)).getBookName());
		}
		Collections.sort(shown);
		assertEquals(picked, shown);
	}

	/**
	 * Clicks the first view in the list that is shown and stops; with none shown it fails the
	 * test.
	 */
	private static void clickShown(List<View> views) {
		for (View v : views) {
			if (v.isShown()) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no shown view to click");
	}
}
