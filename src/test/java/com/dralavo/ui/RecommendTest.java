/*
 * Follows the recommend path from the side menu to the app list. After login the main screen
 * fetches resource info whose activityUrl the 推荐 item needs, so the test waits for it before
 * tapping. The test fetches the web page's HTML from the test server itself, takes its first link
 * and hands it to the page's WebViewClient as if tapped, which starts RecommendActivity. That list
 * must show the server's two apps, and tapping the first must change only that row's text once the
 * server answers.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.ui.base.activity.CommonWebViewActivity;
import com.dralavo.ui.recommend.RecommendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bookserver.BookServer;
import bookserver.BookServerRule;

/**
 * Recommended apps: the side menu's 推荐 page links them, their list shows the server's apps, and a tapped one is
 * marked when the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class RecommendTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void theMenusPageLinksTheServersApps() throws Exception {
		server.server().state.register("apps@example.com", "pw1234");
		Replies.login(Screens.app(), "apps@example.com", "pw1234");
		MainActivity main = Screens.openMain();
		// The menu item needs this URL, and it only arrives with the server's resource info after
		// login.
		Screens.await(() -> !TextUtils.isEmpty(LocalApp.getResourcesInfo().activityUrl));
		shadowOf(Screens.app()).clearNextStartedActivities();
		main.findViewById(R.id.ll_recommend).performClick();
		CommonWebViewActivity page = Screens.open(CommonWebViewActivity.class, Screens.nextStarted());
		WebView web = (WebView) page.findViewById(R.id.html_web);
		// Robolectric's WebView records the URL but loads nothing, so the test reads the page
		// itself.
		URL url = new URL(shadowOf(web).getLastLoadedUrl());
		String html;
		try (InputStream in = url.openStream()) {
			html = new String(BookServer.readAll(in), "UTF-8");
		}
		Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		assertTrue(href.find());

		// The user taps the page's first app: the list of the server's apps opens.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(url, href.group(1).replace("&amp;", "&")).toString());
		RecommendActivity apps = Screens.open(RecommendActivity.class, Screens.nextStarted());
		RecyclerView rows = ((PullLoadMoreRecyclerView) apps.findViewById(R.id.dra_list)).getRecyclerView();
		// The adapter is only set, with both rows, once the server's list has arrived.
		Screens.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
		assertEquals("唐诗三百首", ((TextView) Screens.row(rows, 0).findViewById(R.id.tv_item_book_name)).getText().toString());
		assertEquals("下载领阅点", ((TextView) Screens.row(rows, 0).findViewById(R.id.tv_introduction)).getText().toString());
		assertEquals("古文观止", ((TextView) Screens.row(rows, 1).findViewById(R.id.tv_item_book_name)).getText().toString());

		// Tapping an app tells the server it was downloaded; the screen hears the answer and marks the row.
		Screens.row(rows, 0).performClick();
		Screens.await(() -> "已下载".equals(((TextView) Screens.row(rows, 0).findViewById(R.id.tv_introduction)).getText().toString()));
		// Only the tapped row changes; the second keeps its original text.
		assertEquals("下载领阅点", ((TextView) Screens.row(rows, 1).findViewById(R.id.tv_introduction)).getText().toString());
	}
}
