/*
 * Opens the main screen on its book city tab, or the shake page, against the rule's server. It
 * checks what the store page, the advert banner and the random books show. Store links are
 * followed by calling the WebView client's shouldOverrideUrlLoading with a link taken from the
 * served HTML. Banner links are followed by clicking the banner's first child. In both cases the
 * test reads the next started activity. Tests that replace a server service keep the old handler
 * and put it back in finally.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.ui.base.activity.CommonActivity;
import com.dralavo.common.view.viewpgaer.AutoScrollViewPager;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import bookserver.BookServer;
import bookserver.BookServerRule;

/** The book city page of the main screen: the store's page, its links and the advert banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class BookCityTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void bookCityShowsStorePageAndBannerOpensItsBook() {
		MainActivity main = Screens.openMain();
		main.findViewById(R.id.tiltle_bookcity).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpgaer);
		// Tapping the book city title moves the main pager to index 1.
		assertEquals(1, pager.getCurrentItem());
		// Lays out the window before its views are inspected; it is laid out again after the
		// banner's adapter arrives.
		Screens.layout(main.getWindow().getDecorView());

		AutoScrollViewPager banner = (AutoScrollViewPager) main.findViewById(R.id.viewpager_advert);
		Screens.await(() -> banner.getAdapter() != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_indicator).getVisibility());
		WebView web = (WebView) main.findViewById(R.id.web_recommend_context);
		Screens.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The loaded URL must be the store URL from the app's resource info.
		assertEquals(LocalApp.getResourcesInfo().bookstoreUrl, shadowOf(web).getLastLoadedUrl());

		// The catalogue's advert links to book 1: its details open.
		Screens.layout(main.getWindow().getDecorView());
		banner.getChildAt(0).performClick();
		Intent details = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The book id is only checked to appear somewhere in the extras' text.
		assertTrue(details.getExtras().toString().contains("1"));
		// Lets work queued by the click run before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aBookLinkOnTheStorePageOpensItsDetails() throws Exception {
		MainActivity main = Screens.openMain();
		main.findViewById(R.id.tiltle_bookcity).performClick();
		WebView web = (WebView) main.findViewById(R.id.web_recommend_context);
		Screens.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The page is fetched again from the same URL so the test can read the links the WebView
		// was given.
		URL page = new URL(shadowOf(web).getLastLoadedUrl());
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(BookServer.readAll(in), "UTF-8");
		}
		assertFalse("this version's store can't save a TXT book", html.contains("春晓"));
		Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		assertTrue(href.find());

		// The user taps the page's first link (book 1): the page's client opens its details.
		shadowOf(Screens.app()).clearNextStartedActivities();
		// The first href is resolved against the page URL, with &amp; turned back into &, before
		// being handed to the page's client.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(page, href.group(1).replace("&amp;", "&")).toString());
		Intent details = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("BOOKID"));
	}

	/** A shake shows random books; a shake whose request fails keeps them, and the next shake works. */
	@Test
	public void aFailedShakeKeepsTheBooksShown() {
		SensorManager sensors = (SensorManager) Screens.app().getSystemService(Context.SENSOR_SERVICE);
		// A shake needs an accelerometer, so one is registered before the page opens.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		CommonActivity shake = Screens.open(CommonActivity.class, new Intent(Screens.app(), CommonActivity.class)
				.putExtra(CommonActivity.INTENT_SHAKE, CommonActivity.INTENT_SHAKE));
		MultiStateView state = (MultiStateView) shake.findViewById(R.id.shake_stateView);
		android.support.v7.widget.RecyclerView books = (android.support.v7.widget.RecyclerView) shake.findViewById(R.id.gv_wander_about_list);
		// Waits for the first random books to show, then records their count.
		Screens.await(() -> books.getAdapter() != null && state.getViewState() == MultiStateView.ViewState.CONTENT);
		int shown = books.getAdapter().getItemCount();
		Map<String, BookServer.Service> services = server.server().services("/dralavo/service");
		BookServer.Service random = services.get("getRandomBooks");
		// The handler throws, so the shake's request fails with an IOException.
		services.put("getRandomBooks", (q, r) -> {
			throw new java.io.IOException("no network");
		});
		try {
			// An x value of 25 with 9.8 on z counts as a shake here: the page switches to loading
			// at once.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {25f, 0f, 9.8f})
					.setTimestamp(1L).build());
			assertEquals(MultiStateView.ViewState.LOADING, state.getViewState());
			Screens.await(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);
			// After the failure the page goes back to content with the same number of books.
			assertEquals(shown, books.getAdapter().getItemCount());
		} finally {
			services.put("getRandomBooks", random);
		}
	}

	@Test
	public void aStoreWithoutAdvertsShowsNoBanner() {
		Map<String, BookServer.Service> services = server.server().services("/dralavo/service");
		BookServer.Service adverts = services.get("getAdvertisingInfo");
		// The advert reply succeeds, but its painfos element is empty.
		services.put("getAdvertisingInfo", (q, r) -> r.el("isSuccess", "T").open("painfos").close("painfos"));
		try {
			MainActivity main = Screens.openMain();
			main.findViewById(R.id.tiltle_bookcity).performClick();
			AutoScrollViewPager banner = (AutoScrollViewPager) main.findViewById(R.id.viewpager_advert);
			Screens.await(() -> banner.getAdapter() != null);
			Screens.layout(main.getWindow().getDecorView());
			// An empty list still sets an adapter, but the banner gets no pages.
			assertEquals(0, banner.getChildCount());
		} finally {
			services.put("getAdvertisingInfo", adverts);
		}
	}
}
