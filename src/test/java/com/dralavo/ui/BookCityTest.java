package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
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
		assertEquals(1, pager.getCurrentItem());
		Screens.layout(main.getWindow().getDecorView());

		AutoScrollViewPager banner = (AutoScrollViewPager) main.findViewById(R.id.viewpager_advert);
		Screens.await(() -> banner.getAdapter() != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_indicator).getVisibility());
		WebView web = (WebView) main.findViewById(R.id.web_recommend_context);
		Screens.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(LocalApp.getResourcesInfo().bookstoreUrl, shadowOf(web).getLastLoadedUrl());

		// The catalogue's advert links to book 1: its details open.
		Screens.layout(main.getWindow().getDecorView());
		banner.getChildAt(0).performClick();
		Intent details = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(details.getExtras().toString().contains("1"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aBookLinkOnTheStorePageOpensItsDetails() throws Exception {
		MainActivity main = Screens.openMain();
		main.findViewById(R.id.tiltle_bookcity).performClick();
		WebView web = (WebView) main.findViewById(R.id.web_recommend_context);
		Screens.await(() -> shadowOf(web).getLastLoadedUrl() != null);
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
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(page, href.group(1).replace("&amp;", "&")).toString());
		Intent details = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("BOOKID"));
	}

	@Test
	public void aStoreWithoutAdvertsShowsNoBanner() {
		Map<String, BookServer.Service> services = server.server().services("/dralavo/service");
		BookServer.Service adverts = services.get("getAdvertisingInfo");
		services.put("getAdvertisingInfo", (q, r) -> r.el("isSuccess", "T").open("painfos").close("painfos"));
		try {
			MainActivity main = Screens.openMain();
			main.findViewById(R.id.tiltle_bookcity).performClick();
			AutoScrollViewPager banner = (AutoScrollViewPager) main.findViewById(R.id.viewpager_advert);
			Screens.await(() -> banner.getAdapter() != null);
			Screens.layout(main.getWindow().getDecorView());
			assertEquals(0, banner.getChildCount());
		} finally {
			services.put("getAdvertisingInfo", adverts);
		}
	}
}
