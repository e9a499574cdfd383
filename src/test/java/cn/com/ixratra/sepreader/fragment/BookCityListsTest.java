/*
 * Robolectric tests of the book city's lists against the hosted book server's three-poem
 * catalogue. Each test hosts the server, usually reaches the city page via bookCity, clicks an
 * entry and takes the started activity with AppStart.follow. Each then compares the list's titles,
 * read by bookNames, and the headings visible in the window with the expected catalogue values.
 */
package cn.com.ixratra.sepreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.activity.BookDetailsActivity;
import cn.com.ixratra.sepreader.activity.FreeSubjectActivity;
import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.activity.SortPageListActivity;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The book city's other lists: the rank lists, a category banner, a search from the city's search box, "also read"
 * from a book's details, the topic page from the store page's link, and random books on a shake.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCityListsTest {

	@Before
	public void server() {
		AppStart.host();
	}

	/**
	 * Collects the "bookName" value of each map item in order; null items are skipped and a
	 * missing adapter gives an empty list.
	 */
	static List<String> bookNames(Activity list, int listId) {
		ListAdapter adapter = ((ListView) list.findViewById(listId)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item != null) {
				names.add(String.valueOf(((Map<?, ?>) item).get("bookName")));
			}
		}
		return names;
	}

	/**
	 * Follows once after start-up so its loading settles, then switches the pager to the book city
	 * page without animation and follows again.
	 */
	private static MainActivity bookCity() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		main.viewPager.setCurrentItem(MainActivity.PAGE_ITEM_BOOKCITY, false);
		AppStart.follow(main);
		return main;
	}

	/** Best-selling in rank order, new books newest first, free books only; each list under its name, its rows numbered. */
	@Test
	public void rankListsListTheirKindUnderTheirName() throws Exception {
		MainActivity main = bookCity();
		// The second radio tab shows the rank list entries.
		main.findViewById(R.id.rd_radio2).performClick();
		int[] buttons = {R.id.top_selling, R.id.hot_new, R.id.hot_free};
		// Each expected list starts with its heading, followed by its titles in the expected
		// order.
		List<List<String>> lists = Arrays.asList(Arrays.asList("畅销榜", "静夜思", "登鹳雀楼", "春晓"),
				Arrays.asList("新书榜", "春晓", "登鹳雀楼", "静夜思"), Arrays.asList("免费榜", "静夜思"));
		for (int i = 0; i < buttons.length; i++) {
			// the entry reads as the list it opens
			assertEquals(lists.get(i).get(0), ((TextView) main.findViewById(buttons[i])).getText().toString());
			main.findViewById(buttons[i]).performClick();
			Activity list = AppStart.follow(main);
			assertEquals(SortPageListActivity.class, list.getClass());
			assertTrue(AppStart.visibleTexts(list.getWindow().getDecorView()).contains(lists.get(i).get(0)));
			// subList(1, ...) drops the heading so only the titles are compared.
			assertEquals(lists.get(i).subList(1, lists.get(i).size()), bookNames(list, R.id.listView_book));
			// a rank list numbers its rows
			TextView first = (TextView) AppStart.viewsWithId(list.findViewById(R.id.listView_book), R.id.tv_order).get(0);
			assertEquals("1", first.getText().toString());
			assertTrue(first.isShown());
			// Finishing and following returns to the main screen before the next button is
			// clicked.
			list.finish();
			AppStart.follow(list);
		}
	}

	@Test
	public void categoryBannerListsTheCategorysBooksUnderItsName() throws Exception {
		MainActivity main = bookCity();
		Gallery ads = (Gallery) main.findViewById(R.id.ads);
		ads.setSelection(5001); // the catalogue's second advert: category 唐诗
		// Following lets the selection settle so getSelectedView returns the advert's view.
		AppStart.follow(main);
		ads.performItemClick(ads.getSelectedView(), 5001, 0);
		Activity list = AppStart.follow(main);
		assertEquals(SortPageListActivity.class, list.getClass());
		assertEquals(Arrays.asList("静夜思", "登鹳雀楼"), bookNames(list, R.id.listView_book));
		// The heading shows the category with its book count, two here.
		assertTrue(AppStart.visibleTexts(list.getWindow().getDecorView()).contains("唐诗(2)"));
	}

	@Test
	public void searchBoxListsTheBooksFound() throws Exception {
		MainActivity main = bookCity();
		((EditText) main.findViewById(R.id.text_search_context)).setText("孟浩然");
		// In this screen the btn_cancel button submits the search.
		main.findViewById(R.id.btn_cancel).performClick();
		Activity list = AppStart.follow(main);
		assertEquals(SortPageListActivity.class, list.getClass());
		assertEquals(Arrays.asList("春晓"), bookNames(list, R.id.listView_book));
	}

	@Test
	public void alsoReadListsTheOtherBooks() throws Exception {
		Activity details = Robolectric.buildActivity(BookDetailsActivity.class,
				new Intent().putExtra("bookID", "1").putExtra("productID", "101")).setup().get();
		AppStart.follow(details);
		details.findViewById(R.id.ll_morelouk).performClick();
		Activity list = AppStart.follow(details);
		assertEquals(SortPageListActivity.class, list.getClass());
		List<String> names = bookNames(list, R.id.listView_book);
		// The also-read order is not fixed, so the names are sorted before comparing.
		Collections.sort(names);
		assertEquals(Arrays.asList("春晓", "登鹳雀楼"), names);
		assertTrue(AppStart.visibleTexts(list.getWindow().getDecorView()).contains("看过这本书的人还看过"));
	}

	@Test
	public void reloadedDetailsListTheOtherBooksOnce() throws Exception {
		Activity details = Robolectric.buildActivity(BookDetailsActivity.class,
				new Intent().putExtra("bookID", "1").putExtra("productID", "101")).setup().get();
		AppStart.follow(details);
		// The details page shows the other two books of the catalogue.
		ViewGroup others = (ViewGroup) details.findViewById(R.id.otherBooksContainner);
		assertEquals(2, others.getChildCount());
		// a sign-in from the details page asks it to reload (LoginHtmlActivity's broadcast)
		details.sendBroadcast(new Intent("refreshBookDetailIos"));
		AppStart.follow(details);
		// After the reload the container still has two children, so refilling does not add
		// duplicates.
		assertEquals(2, others.getChildCount());
	}

	@Test
	public void storePageTopicLinkOpensTheTopicWithItsBooks() throws Exception {
		MainActivity main = bookCity();
		WebView store = (WebView) main.findViewById(R.id.web_recommend_context);
		// the user taps the store page's topic link (the page's last link: stubs' /html/bookstore)
		Shadows.shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store,
				(bookserver.BookServer.BASE + "/html/bookstore?linktype=3&type=1&subjectID=1"));
		// The override opens the topic screen, which lists all three books under the topic's
		// title.
		Activity topic = AppStart.follow(main);
		assertEquals(FreeSubjectActivity.class, topic.getClass());
		assertEquals(Arrays.asList("静夜思", "登鹳雀楼", "春晓"), bookNames(topic, R.id.listView_book));
		assertTrue(AppStart.visibleTexts(topic.getWindow().getDecorView()).contains("三首唐诗"));
	}

	@Test
	public void shakeOnTheWanderTabShowsRandomBooks() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the main screen is built so the screen can register
		// for it.
		Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainActivity main = bookCity();
		main.findViewById(R.id.rd_radio4).performClick();
		AppStart.follow(main);
		GridView grid = (GridView) main.findViewById(R.id.gv_wander_about_list);
		assertEquals(3, grid.getAdapter().getCount());
		// Clearing the adapter means a count of 3 afterwards proves the shake loaded a fresh list.
		grid.setAdapter(null);
		// An x reading of 25 against gravity 9.8 on z counts as a shake.
		Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {25f, 0f, 9.8f})
				.setTimestamp(1L).build());
		AppStart.follow(main);
		assertEquals(3, grid.getAdapter().getCount());
	}
}
