/*
 * A single Robolectric test opens book 3's details, taps its catalogue and checks that
 * HtmlActivity shows the title 目录 with the server page loaded in its WebView. The page's content
 * is fetched straight from the loaded URL and must contain 春晓：. Volume-down leaves the activity
 * open, while Back finishes it.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import bookserver.BookServer;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A book's table of contents opens as a server page in HtmlActivity; only Back closes it. */
@RunWith(RobolectricTestRunner.class)
public class HtmlPageTest {

	@Test
	public void catalogueOfABookShowsTheServerPage() throws Exception {
		AppStart.host();
		BookServer.start();
		Activity details = AppStart.follow(Robolectric.buildActivity(BookDetailsActivity.class,
				new Intent().putExtra("bookID", "3").putExtra("productID", "103")).setup().get());
		details.findViewById(R.id.book_detail_catalogue).performClick();
		Activity page = AppStart.follow(details);
		assertEquals(HtmlActivity.class, page.getClass());
		assertEquals("目录", ((TextView) page.findViewById(R.id.tv_topnavbar_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.wv_html)).getLastLoadedUrl();
		// Reads the page's bytes from the same URL the WebView loaded, since the shadow WebView
		// renders nothing.
		String html = new String(BookServer.readAll(new URL(url).openStream()), StandardCharsets.UTF_8);
		assertTrue(url + html, html.contains("春晓："));

		// Volume-down goes through onKeyDown but must not close the page.
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
