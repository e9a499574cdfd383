/*
 * Tests the read-point balance page opened from the side menu; the BookServer is started inside
 * the test and the user logs in once MainActivity is up. The page's URL is fetched directly to
 * check the balance text. Its first link is then passed to the WebView's client, and the test
 * checks that it opens SignActivity.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import bookserver.BookServer;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My read points from the side menu: the reader's own balance page, whose sign-in link opens the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ReadpointTest {

	@Before
	public void server() {
		AppStart.host();
	}

	@After
	public void logout() {
		LoggedIn.logout();
	}

	@Test
	public void balancePageLeadsToSignIn() throws Exception {
		BookServer server = BookServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		String userID = LoggedIn.as(server, "balance");
		// 70 points are seeded, so the fetched page must show 70 in its balance text.
		server.state.addReadpoints(userID, 70);
		Activity page = LoggedIn.fromMenu(main, R.id.personal_center_my_readpoint);
		assertEquals(HtmlActivity.class, page.getClass());
		WebView web = (WebView) page.findViewById(R.id.wv_html);
		String url = shadowOf(web).getLastLoadedUrl();
		String html = new String(BookServer.readAll(new URL(url).openStream()), StandardCharsets.UTF_8);
		// The html is passed as the assert message, so a failure prints the whole page.
		assertTrue(html, html.contains("阅点余额：70"));

		Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(href.find());
		// The first href is resolved against the page URL and handed to the client, as a tap on
		// the link would be.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(new URL(url), href.group(1)).toString());
		assertEquals(SignActivity.class, AppStart.follow(page).getClass());
	}
}
