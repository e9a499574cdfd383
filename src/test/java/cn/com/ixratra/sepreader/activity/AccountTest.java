/*
 * Runs the account flow through the side menu's photo button, which opens the login screen while
 * logged out and the user card while logged in. Registration first rejects a name that is not an
 * email, then registers with an address, which logs in and returns to the main screen. The user
 * card logs out. A wrong password leaves the login screen open and the user logged out, and the
 * right one logs in as the same userID and finishes the screen. AppStart.follow is called after
 * every action that may open a screen or send a request, and where a screen opens it returns that
 * screen.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account from the side menu: register (then logged in), log out, log in again. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void server() {
		// Runs before each test and before any screen is built.
		AppStart.host();
	}

	/** The user is held in a static that outlives the test's application. */
	@After
	public void logout() {
		User.getInstance().setLoginstate(false);
		User.getInstance().emptyUser();
	}

	/** The side menu: FragmentLeft's view in MainActivity's menu container. */
	private static android.view.View menu(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.sv_right).getView();
	}

	private static Activity type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
		return screen;
	}

	@Test
	public void registerThenLogoutAndLogInAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets everything the main screen started at creation finish before the menu is tapped.
		AppStart.follow(main);
		menu(main).findViewById(R.id.iv_logined_photo).performClick();
		Activity login = AppStart.follow(main);
		assertEquals(LoginActivity.class, login.getClass());

		login.findViewById(R.id.btn_right).performClick();
		Activity register = AppStart.follow(login);
		assertEquals(RegisterActivity.class, register.getClass());
		type(register, R.id.text_regname, "reader");
		type(register, R.id.text_regpasword, "moon1234");
		register.findViewById(R.id.btn_now_register).performClick();
		// The toast must equal whatever MWPublic.checkEmail returns for the invalid name, and the
		// user must stay logged out.
		assertEquals(MWPublic.checkEmail("reader"), ShadowToast.getTextOfLatestToast());
		assertFalse(User.getInstance().getLoginstate());

		type(register, R.id.text_regname, "reader@example.com");
		register.findViewById(R.id.btn_now_register).performClick();
		// A valid address completes the registration and leads back to MainActivity, already
		// logged in.
		assertEquals(MainActivity.class, AppStart.follow(register).getClass());
		assertTrue(User.getInstance().getLoginstate());
		// Kept so the later login can be shown to reach the same account.
		String userID = User.getInstance().getUserID();
		assertNotNull(userID);

		menu(main).findViewById(R.id.iv_logined_photo).performClick();
		Activity card = AppStart.follow(main);
		assertEquals(UserPhotoActivity.class, card.getClass());
		// Pressing button1 on the user card logs out.
		card.findViewById(R.id.button1).performClick();
		assertFalse(User.getInstance().getLoginstate());

		menu(main).findViewById(R.id.iv_logined_photo).performClick();
		login = AppStart.follow(main);
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.text_loginname, "reader@example.com");
		// The account was registered with "moon1234", so this login must fail: the user stays
		// logged out and the login screen stays open.
		type(login, R.id.text_loginpasword, "sun1234");
		assertTrue(((EditText) login.findViewById(R.id.text_loginpasword)).getTransformationMethod() instanceof PasswordTransformationMethod);
		login.findViewById(R.id.btn_now_login).performClick();
		AppStart.follow(login);
		assertFalse(User.getInstance().getLoginstate());
		assertFalse(login.isFinishing());

		type(login, R.id.text_loginpasword, "moon1234");
		login.findViewById(R.id.btn_now_login).performClick();
		AppStart.follow(login);
		assertTrue(User.getInstance().getLoginstate());
		assertEquals(userID, User.getInstance().getUserID());
		// Only a successful login finishes the login screen.
		assertTrue(login.isFinishing());
	}
}
