/*
 * Exercises sign-in, automatic sign-in, sign-out, third-party sign-in and user info against the
 * book server that BookServerRule provides for each test. Login replies all land in the shared
 * heard list through loginListener; login() clears it, sends the request, pumps the main looper
 * with Replies.await and asserts exactly one reply. UserEntity is a singleton, so setUp signs out
 * before every test.
 */
package com.dralavo.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.controller.thirdlogin.ThirdLoginController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.HttpUrlRequest;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.Login;
import com.dralavo.model.httpmsg.Logout;
import com.dralavo.model.httpmsg.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import bookserver.BookServerRule;

/** Sign-in, automatic sign-in, sign-out and the user's info, through the controllers LocalApp makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class AccountJobsTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	private LocalApp app;
	/**
	 * Holds either a Login object on success or the failure text, so tests tell the outcome apart
	 * by type.
	 */
	private final List<Object> heard = new ArrayList<Object>();

	private final LoginController.ILoginListener loginListener = new LoginController.ILoginListener() {
		@Override
		public void onLoginSuccess(Login obj) {
			heard.add(obj);
		}

		@Override
		public void onLoginFailed(String msg) {
			heard.add(msg);
		}
	};

	@Before
	public void setUp() {
		app = (LocalApp) RuntimeEnvironment.getApplication();
		// Clears the singleton user so a user left signed in earlier does not carry into this
		// test.
		UserEntity.logout();
		app.loginController.addListener(loginListener);
		// a second add keeps one listener (ReaderController adds its listeners on every buy)
		app.loginController.addListener(loginListener);
	}

	private Object login(String name, String pwd) {
		heard.clear();
		app.loginController.sendLoginAction(app, name, pwd);
		// Replies.await runs the main looper until the reply arrives, failing after 15 seconds.
		Replies.await(() -> !heard.isEmpty());
		// If the second add had registered the listener twice, this would count two replies.
		assertEquals("one listener hears one reply", 1, heard.size());
		return heard.get(0);
	}

	@Test
	public void loginStoresTheUserAndAutoLoginAndLogoutUseIt() {
		// The account must exist on the server before any login with it.
		server.server().state.register("dra_reader1", "secret");

		Object reply = login("dra_reader1", "secret");
		assertTrue(reply instanceof Login);
		UserEntity user = UserEntity.getInstance();
		assertTrue(user.getLoginstate());
		assertEquals("dra_reader1", user.getUserName());
		assertEquals(((Login) reply).userID, user.getUserID());
		assertFalse("an own account is no third-party sign-in", user.getThirdpartyLoginstate());

		// the stored user signs in again by itself (MainActivity's automatic sign-in)
		UserEntity.logout();
		// read(app) loads the user saved at sign-in; its login state is still true after the
		// in-memory logout.
		UserEntity stored = UserEntity.getInstance().read(app);
		assertTrue(stored.getLoginstate());
		heard.clear();
		// Automatic sign-in reuses the stored name and password.
		app.loginController.sendLoginActionAuto(app, stored.getUserName(), stored.getPwd());
		Replies.await(() -> !heard.isEmpty());
		assertTrue(heard.get(0) instanceof Login);

		final List<Object> out = new ArrayList<Object>();
		app.logoutController.addListener(new LogoutController.ILogoutListener() {
			@Override
			public void onLogoutSuccess(Logout msg) {
				out.add(msg);
			}

			@Override
			public void onLogoutFailed(String errorMsg) {
				out.add(errorMsg);
			}
		});
		// After sign-out both the singleton and the stored copy must report signed out.
		app.logoutController.sendLogoutAction(app);
		Replies.await(() -> !out.isEmpty());
		assertTrue(out.get(0) instanceof Logout);
		assertFalse(UserEntity.getInstance().getLoginstate());
		assertFalse(new UserEntity().read(app).getLoginstate());
	}

	@Test
	public void thirdPartySignInGoesThroughThePassportPage() throws Exception {
		// what LoginHtmlActivity's page hands over (the WebView's script part done here)
		String page = HttpUrlRequest.doGet(app.getString(com.JoyReading.R.string.dra_passportURL)
				+ "/weixin/jiuyue?returnUrl=x&token=t&unionid=wx42&nickname=wxreader&channel=9yue");
		// The leading greedy match takes the last value="..." attribute on the page and keeps only
		// its contents.
		String data = page.replaceAll("(?s).*value=\"([^\"]*)\".*", "$1");

		Login refused = new Login();
		// Inserting a 0 after ";sign:" alters the signature, so parsing signs no one in and
		// isSuccess stays null.
		refused.pasalXml(ThirdLoginController.parseThirdPartyXml(app, data.replace(";sign:", ";sign:0")));
		assertNull("a page whose sign doesn't match signs no one in", refused.isSuccess);

		Login login = new Login();
		login.pasalXml(ThirdLoginController.parseThirdPartyXml(app, data));
		heard.clear();
		// The success is delivered directly, as the page's script would trigger it, with the app
		// as context.
		app.loginController.setmContext(app);
		app.loginController.notifyLoginSuccess(login);
		assertEquals(1, heard.size());
		UserEntity user = UserEntity.getInstance();
		assertTrue(user.getLoginstate());
		assertTrue(user.getThirdpartyLoginstate());
		// The stored user name is "weixin_" followed by the unionid sent to the page, here wx42.
		assertEquals("weixin_wx42", user.getUserName());
		assertEquals("wxreader", user.getNickName());
	}

	@Test
	public void wrongPasswordFails() {
		server.server().state.register("dra_reader2", "secret");
		// A wrong password comes back as the server's failure text, handed unchanged to
		// onLoginFailed.
		assertEquals("用户名或密码错误", login("dra_reader2", "wrong"));
		assertFalse(UserEntity.getInstance().getLoginstate());
		assertNull(UserEntity.getInstance().getUserID());
	}

	@Test
	public void editedUserInfoComesBack() {
		server.server().state.register("dra_reader3", "secret");
		login("dra_reader3", "secret");
		UserInfo info = new UserInfo();
		info.nickName = "小读者";
		info.address = "北京";
		info.sex = "1";
		final List<Object> replies = new ArrayList<Object>();
		NetCallback callback = new NetCallback() {
			@Override
			public void onSuccess(Object obj) {
				replies.add(obj);
			}

			@Override
			public void onFail(String error) {
				replies.add(error);
			}
		};
		// The edit is awaited before the read, so the second reply, at index 1, is the user info
		// that was read back.
		SendActionHelper.getInstance().editUserInfo(app, info, callback);
		Replies.await(() -> replies.size() == 1);
		SendActionHelper.getInstance().getUserInfo(app, callback);
		Replies.await(() -> replies.size() == 2);
		UserInfo back = (UserInfo) replies.get(1);
		assertEquals("T", back.isSuccess);
		assertEquals("小读者", back.nickName);
		assertEquals("北京", back.address);
		assertEquals("1", back.sex);
	}
}
