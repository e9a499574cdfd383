/*
 * Exercises the login and registration pages of CommonActivity against the rule's server, typing
 * into fields and tapping buttons through the Screens helpers. page() opens CommonActivity with an
 * extra whose key and value are the same string, and that extra picks the page. Tests that swap a
 * server service for a failing or blocking one restore the saved handler in finally, so later
 * tests see the normal server. Because UserEntity is shared app-wide, the setup signs out before
 * each test.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.ui.base.activity.CommonActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import bookserver.BookServer;
import bookserver.BookServerRule;

/** Signing in, and signing up by mail, on the account pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class AccountTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Before
	public void signedOut() {
		// The user is an app-wide singleton: each test starts signed out.
		UserEntity.clear();
	}

	/**
	 * The page is picked by which extra is present; key and value are the same constant.
	 */
	private static CommonActivity page(String key) {
		Intent intent = new Intent(Screens.app(), CommonActivity.class);
		intent.putExtra(key, key);
		return Screens.open(CommonActivity.class, intent);
	}

	@Test
	public void loginWithTheRightPasswordSignsInAndAWrongOneDoesNot() {
		// The account exists on the server before the page opens, so only the password decides the
		// outcome.
		server.server().state.register("reader@bookshop.example", "secret1");
		MainActivity main = Screens.openMain();
		CommonActivity login = page(CommonActivity.INTENT_LOGIN);
		((EditText) login.findViewById(R.id.edt_txt_login_name)).setText("reader@bookshop.example");
		((EditText) login.findViewById(R.id.edit_txt_login_password)).setText("wrong99");
		Screens.tap(login.findViewById(R.id.btn_login));
		// A toast is the only sign of the failed attempt; the page must stay open and the user
		// must stay signed out.
		Screens.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(UserEntity.getInstance().getLoginstate());

		((EditText) login.findViewById(R.id.edit_txt_login_password)).setText("secret1");
		Screens.tap(login.findViewById(R.id.btn_login));
		// A successful login closes the page, so isFinishing is the wait condition.
		Screens.await(login::isFinishing);
		assertTrue(UserEntity.getInstance().getLoginstate());
		assertEquals("reader@bookshop.example", UserEntity.getInstance().getUserName());

		// The side menu shows the user (the account's picture and name) instead of the login hint.
		Screens.await(() -> main.findViewById(R.id.tv_login_hint).getVisibility() == View.GONE);
		// The nickname shown is the account's mail address.
		assertEquals("reader@bookshop.example",
				((TextView) main.findViewById(R.id.tv_logined_nickname)).getText().toString());
	}

	@Test
	public void registeringByMailCreatesTheAccountAndSignsIn() {
		CommonActivity register = page(CommonActivity.INTENT_REGISTER);
		// The name must be a mail address.
		((EditText) register.findViewById(R.id.edit_txt_register_name)).setText("not-a-mail");
		((EditText) register.findViewById(R.id.edit_txt_register_password)).setText("abc123");
		Screens.tap(register.findViewById(R.id.btn_register));
		// The test idles the main looper once and then expects the toast, so this rejection
		// arrives without waiting on the server.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(register.getString(R.string.error_email_password_need), ShadowToast.getTextOfLatestToast());

		((EditText) register.findViewById(R.id.edit_txt_register_name)).setText("new@example.com");
		((EditText) register.findViewById(R.id.edit_txt_register_password)).setText("abc123");
		Screens.tap(register.findViewById(R.id.btn_register));
		Screens.await(register::isFinishing);
		// Both sides are checked: the server holds the account and the app is signed in.
		assertNotNull(server.server().state.user("new@example.com"));
		assertTrue(UserEntity.getInstance().getLoginstate());
	}

	@Test
	public void spacesAroundTheMailAreNotPartOfTheAccount() {
		// The trailing space must be dropped: the server is then asked for the address without it.
		CommonActivity register = page(CommonActivity.INTENT_REGISTER);
		((EditText) register.findViewById(R.id.edit_txt_register_name)).setText("spaced@example.com ");
		((EditText) register.findViewById(R.id.edit_txt_register_password)).setText("abc123");
		Screens.tap(register.findViewById(R.id.btn_register));
		Screens.await(register::isFinishing);
		assertNotNull(server.server().state.user("spaced@example.com"));

		// Signing out lets the same account sign in through the login page, this time with a
		// leading space.
		UserEntity.clear();
		CommonActivity login = page(CommonActivity.INTENT_LOGIN);
		((EditText) login.findViewById(R.id.edt_txt_login_name)).setText(" spaced@example.com");
		((EditText) login.findViewById(R.id.edit_txt_login_password)).setText("abc123");
		Screens.tap(login.findViewById(R.id.btn_login));
		Screens.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enterInThePasswordFieldSignsUpOnce() {
		CommonActivity register = page(CommonActivity.INTENT_REGISTER);
		((EditText) register.findViewById(R.id.edit_txt_register_name)).setText("enter@example.com");
		EditText password = (EditText) register.findViewById(R.id.edit_txt_register_password);
		password.setText("abc123");
		// Both the down and up events are sent, as a real key press sends them; the toast check
		// afterwards shows that only one sign-up ran.
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Screens.await(register::isFinishing);
		assertNull("no second sign-up and its error", ShadowToast.getTextOfLatestToast());
	}

	/** Bought books whose list failed to load: a search still lists what it finds. */
	@Test
	public void searchingBoughtBooksAfterTheListFailedShowsThem() throws Exception {
		BookServer s = server.server();
		s.state.register("buyer@example.com", "pw1234");
		// markPaid records a purchase for the account that this login returns.
		s.state.markPaid(Replies.login(Screens.app(), "buyer@example.com", "pw1234"), "1", "2015-06-01");
		// The real getBuyBook handler is kept so it can be put back.
		BookServer.Service answer = s.services("/dralavo/service").get("getBuyBook");
		// While the page loads, getBuyBook answers isSuccess F, so the list shows its retry view.
		s.on("/dralavo/service", "getBuyBook", (q, r) -> r.el("isSuccess", "F"));
		CommonActivity bought;
		try {
			bought = page(CommonActivity.INTENT_BOUGHTBOOK);
			View retry = bought.findViewById(R.id.retry);
			Screens.await(() -> retry.isShown());
		} finally {
			// The real handler returns even if the wait fails, so both the search below and later
			// tests reach it.
			s.on("/dralavo/service", "getBuyBook", answer);
		}
		((EditText) bought.findViewById(R.id.bought_edit)).setText("静夜");
		Screens.tap(bought.findViewById(R.id.bought_search));
		android.support.v7.widget.RecyclerView list = ((com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView)
				bought.findViewById(R.id.bgbook)).getRecyclerView();
		// Searching after the failed load must still fill the list, with exactly one match.
		Screens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
	}

	@Test
	public void leavingTheSignUpPageBeforeItsReplyIsHarmless() throws Exception {
		BookServer s = server.server();
		BookServer.Service answer = s.services("/dralavo/service").get("registerUserNew");
		CountDownLatch left = new CountDownLatch(1);
		// The handler blocks on the latch until the page has been left, so the sign-up reply
		// arrives after the activity is gone.
		s.on("/dralavo/service", "registerUserNew", (q, r) -> {
			left.await();
			answer.answer(q, r);
		});
		try {
			CommonActivity register = page(CommonActivity.INTENT_REGISTER);
			((EditText) register.findViewById(R.id.edit_txt_register_name)).setText("left@example.com");
			((EditText) register.findViewById(R.id.edit_txt_register_password)).setText("abc123");
			Screens.tap(register.findViewById(R.id.btn_register));
			// Leaves the page while the server is still holding its request.
			Screens.leave(register);
			left.countDown();
			// one request thread: the sign-up's reply reaches the main thread before this sign-in's
			assertNotNull(Replies.login(Screens.app(), "left@example.com", "abc123"));
		} finally {
			// Restores the real registration handler even if an assertion above failed.
			s.on("/dralavo/service", "registerUserNew", answer);
		}
	}
}
