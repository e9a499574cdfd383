/*
 * Drives the book details screen under Robolectric against a BookServer that is started anew
 * before each test, then checks both the server's record and the screen after a purchase. Each
 * test logs a user in with LoggedIn.as and seeds that user's read points or coupons in
 * server.state. It then calls buy to open the details page and press its price button. The confirm
 * and assertBoughtAndDownloaded helpers check the dialog and the finished page, and server.state
 * is read back to prove what was charged. LoggedIn.logout runs after each test, so a login never
 * carries into the next one.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import cn.com.ixratra.sepreader.constant.Constant;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying a book on its details page: with the reader's read points, with a coupon, and (too few points) the
 * top-up page, whose payment apps (stand-ins) leave it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Tests read and write this server's state directly, both to seed balances and coupons and to
	 * check payments.
	 */
	private BookServer server;

	@Before
	public void server() {
		AppStart.host();
		server = BookServer.start();
	}

	@After
	public void logout() {
		LoggedIn.logout();
	}

	/** The details page of a catalogue book, the buy button pressed; the pay dialog or the next screen. */
	private static Activity buy(String bookID, String productID) throws Exception {
		// The bookID and productID extras pick a catalogue book; the pairs used, such as 2 and
		// 102, keep productID 100 above bookID, as the other tests' books do.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class)
				.putExtra("bookID", bookID).putExtra("productID", productID);
		// setup takes the activity through create, start and resume before follow hands back the
		// details page that the click acts on.
		Activity details = AppStart.follow(Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get());
		Thread.sleep(500); // CommonUtils.isFastDoubleClick
		// What the price button leads to depends on the balance: either a dialog on this page, or
		// a new screen, which follow returns.
		details.findViewById(R.id.btn_detail_price).performClick();
		return AppStart.follow(details);
	}

	private static void confirm(Activity details, String message) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The exact message is compared, so any change to the dialog's wording or the book's price
		// fails here.
		assertEquals(message, org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		Thread.sleep(500);
		// The positive button confirms the payment; following the page afterwards lets the caller
		// see its result.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.follow(details);
	}

	/** The paid book downloads at once, and the page offers to read it. */
	private static void assertBoughtAndDownloaded(Activity details) throws Exception {
		AppStart.follow(details);
		// This is compared with the latest toast only, so the success message must be the last
		// toast shown.
		assertEquals(details.getString(R.string.buy_success_and_download), ShadowToast.getTextOfLatestToast());
		// The file is named bookID plus the 9ypdf extension, here 2.9ypdf, so this helper fits
		// book 2 only.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SepReader/books/2.9ypdf").isFile());
		// Once the book is on hand, the price button's text becomes the open-to-read label.
		assertEquals(Constant.openread, ((Button) details.findViewById(R.id.btn_detail_price)).getText().toString());
	}

	@Test
	public void buyWithReadPoints() throws Exception {
		String userID = LoggedIn.as(server, "points");
		// 250 points against the 200-point price in the dialog leaves 250 − 200 = 50, which the
		// balance check below proves.
		server.state.addReadpoints(userID, 250);
		Activity details = buy("2", "102");
		confirm(details, "购买《登鹳雀楼》需要200阅点，确定购买？");
		assertTrue(server.state.hasPaid(userID, "2"));
		assertEquals(50, server.state.readpoints(userID));
		assertBoughtAndDownloaded(details);
	}

	@Test
	public void buyWithACoupon() throws Exception {
		String userID = LoggedIn.as(server, "coupon");
		// The first catalogue coupon is copied and bound to the user through its userID entry; the
		// server holds this same map, so a used key it sets shows up here.
		Map<String, String> coupon = new LinkedHashMap<String, String>(server.catalogue.list("coupon").get(0));
		coupon.put("userID", userID);
		server.state.coupons.add(coupon);
		Activity details = buy("2", "102");
		// With a coupon held and no points added, the dialog offers the coupon.
		confirm(details, "使用优惠券购买《登鹳雀楼》？");
		assertTrue(server.state.hasPaid(userID, "2"));
		assertTrue(coupon.containsKey("used"));
		assertBoughtAndDownloaded(details);
	}

	/** Other payment: the pay-choice page, its coupon list (an unused coupon picked) pays for the book. */
	@Test
	public void otherPaymentPicksACoupon() throws Exception {
		String userID = LoggedIn.as(server, "chooser");
		// 30 points fall short of the 200-point price and a coupon is held; the neutral button of
		// the resulting dialog leads to the pay-choice page.
		server.state.addReadpoints(userID, 30);
		Map<String, String> coupon = new LinkedHashMap<String, String>(server.catalogue.list("coupon").get(0));
		coupon.put("userID", userID);
		server.state.coupons.add(coupon);
		Activity details = buy("2", "102");
		Thread.sleep(500);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Activity choice = AppStart.follow(details);
		assertEquals(SelectPayActivity.class, choice.getClass());
		// The page shows the balance, 30, and the count of usable coupons, 1.
		assertEquals("(余额30阅点)", ((TextView) choice.findViewById(R.id.pay_text_01)).getText().toString());
		assertEquals("(有1张可用)", ((TextView) choice.findViewById(R.id.pay_text_02)).getText().toString());

		Thread.sleep(500);
		choice.findViewById(R.id.pay_02).performClick();
		Activity coupons = AppStart.follow(choice);
		assertEquals(MyCouponsActivity.class, coupons.getClass());
		assertEquals("选择兑换券", ((TextView) coupons.findViewById(R.id.tv_topnavbar_title)).getText().toString());
		ListView usable = (ListView) coupons.findViewById(R.id.my_ticket_list_only_use);
		Thread.sleep(500);
		// getView builds the first usable coupon's row; clicking its right container picks that
		// coupon, which pays and finishes the coupon list.
		usable.getAdapter().getView(0, null, usable).findViewById(R.id.right_container).performClick();
		assertTrue(coupons.isFinishing());
		// The download toast and the open label are checked on the details page, which stays
		// beneath the choice page.
		assertBoughtAndDownloaded(details);
		assertTrue(choice.isFinishing());
		assertTrue(coupon.containsKey("used"));
		// The balance stays at 30, because the coupon paid and no points were taken.
		assertEquals(30, server.state.readpoints(userID));
	}

	@Test
	public void tooFewPointsOpensTheTopUpAndStaysUnpaid() throws Exception {
		String userID = LoggedIn.as(server, "poor");
		// With only 20 points, book 3 opens the top-up page in an HtmlActivity instead of showing
		// a dialog.
		server.state.addReadpoints(userID, 20);
		Activity next = buy("3", "103");
		assertEquals(HtmlActivity.class, next.getClass());
		WebView page = (WebView) next.findViewById(R.id.wv_html);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url.startsWith(BookServer.BASE + "/html/addreadpoint"));

		// the reader taps the page's first top-up offer (the WebView hands the link to the page's client)
		String html = new String(BookServer.readAll(new URL(url).openStream()), StandardCharsets.UTF_8);
		// The first href in the fetched page counts as the first offer; &amp; is turned back into
		// & before the link is resolved against the page URL, since the href is HTML text.
		Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(href.find());
		String link = new URL(new URL(url), href.group(1).replace("&amp;", "&")).toString();
		Thread.sleep(500);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		Activity channel = AppStart.follow(next);
		assertEquals(PayChannelActivity.class, channel.getClass());
		// Each channel ends without payment: the first shows the recharge-cancel toast, the second
		// the message compared below.
		channel.findViewById(R.id.pay_channel_alipay).performClick();
		AppStart.follow(channel);
		assertEquals(channel.getString(R.string.recharge_cancel), ShadowToast.getTextOfLatestToast());
		channel.findViewById(R.id.pay_channel_weixin).performClick();
		AppStart.follow(channel);
		assertEquals("你还没有安装微信或者版本过低", ShadowToast.getTextOfLatestToast());
		// The balance and the purchase record are unchanged: 20 points, and book 3 unpaid.
		assertEquals(20, server.state.readpoints(userID));
		assertFalse(server.state.hasPaid(userID, "3"));
	}
}
