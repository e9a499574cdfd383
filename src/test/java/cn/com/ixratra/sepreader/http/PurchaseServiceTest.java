/*
 * Logs a new reader in through SendAction and walks the purchase requests for book 2, product 102:
 * pay type, pay, order and a read-point top-up all report unpaid, and the server's read-point
 * balance stays 0. The test then writes the paid mark straight into the server state, after which
 * pay succeeds and the getBookDetailIos reply reports the book bought with a download URL and a
 * file size. The After method clears the login state set on the User singleton so later tests do
 * not start logged in.
 */
package cn.com.ixratra.sepreader.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import bookserver.BookServer;
import bookserver.BookServerRule;
import cn.com.ixratra.sepreader.ServiceReply;
import cn.com.ixratra.sepreader.bean.BookInfo;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.SAXParserContentHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying a book: billing answers unpaid (pay, order, top-up) until the test itself marks the book paid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseServiceTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@After
	public void logOut() {
		User.getInstance().setLoginstate(false);
	}

	@Test
	public void purchaseStaysUnpaidUntilMarkedPaid() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ServiceReply reg = new ServiceReply();
		SendAction.getInstance().registerUserNew(app, reg.handler, "buyer", "secret");
		reg.xml();
		ServiceReply login = new ServiceReply();
		SendAction.getInstance().loginUserNew(app, login.handler, "buyer", "secret");
		String uid = new PullParseXML(login.xml()).pullXML().get("userID");
		User.getInstance().setUserID(uid);
		// Both user id and login state are set on the singleton; logOut resets the state after the
		// test.
		User.getInstance().setLoginstate(true);

		ServiceReply type = new ServiceReply();
		SendAction.getInstance().getPayType(type.handler, "2", "102", null, null);
		// For a reader who has not paid, the pay-type answer names the top-up route.
		assertEquals("addMoreReadpoint", new PullParseXML(type.xml()).getPayType().get("PayType"));
		ServiceReply pay = new ServiceReply();
		SendAction.getInstance().pay(pay.handler, "2", "102", null, null);
		assertEquals("F", new PullParseXML(pay.xml()).pay().get("paySuccess"));
		ServiceReply order = new ServiceReply();
		SendAction.getInstance().submitOrder4Android(order.handler, "102");
		assertEquals("F", new PullParseXML(order.xml()).pullXMLtoString("isSuccess"));
		ServiceReply topUp = new ServiceReply();
		// The top-up reply only echoes the pay type; it opens an order without adding points, so
		// the balance below is still 0.
		SendAction.getInstance().addReadpoint(topUp.handler, "1", "alipay", uid);
		assertEquals("alipay", new PullParseXML(topUp.xml()).addReadpoint().get("payType")); // an order, unpaid
		assertEquals(0, server.server().state.readpoints(uid));

		// Billing is bypassed by writing the paid mark for this user and book into the server
		// state; the same pay request then answers T.
		server.server().state.markPaid(uid, "2", "2015-05-01");
		ServiceReply paid = new ServiceReply();
		SendAction.getInstance().pay(paid.handler, "2", "102", null, null);
		assertEquals("T", new PullParseXML(paid.xml()).pay().get("paySuccess"));
		ServiceReply detail = new ServiceReply();
		SendAction.getInstance().getBookDetailIos(detail.handler, "2", "102");
		// The detail reply is parsed from its recentlybooks elements into BookInfo objects, of
		// which only the first is read.
		BookInfo info = (BookInfo) new SAXParserContentHandler("recentlybooks").parseReadXml(detail.xml(), new BookInfo()).get(0);
		assertEquals("true", info.getHasBought());
		// The download URL must equal the one BookServer.fileUrl builds for the book's PDF.
		assertEquals(BookServer.fileUrl("books/dengguanquelou.pdf"), info.getBookDownUrl());
		assertTrue(info.getFileSize().length() > 0);
	}
}
