/*
 * Drives the mobile-number sign-up flow against the server that the rule provides. The flow
 * fetches the picture code, requests and verifies an SMS code, registers, then signs in. Every
 * reply, whether from the shared NetCallback or from the register listener, goes into one list,
 * and reply() waits for the oldest entry and removes it. Each request must therefore be read back
 * before the next one is sent. The picture-code request has to run first, because the cookie it
 * leaves on the app is the one the SMS request sends.
 */
package com.dralavo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.controller.RegisterController;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpJsonModel;
import com.dralavo.model.httpmsg.Register;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import bookserver.BookServerRule;
import bookserver.DralavoServices;

/** Sign-up by mobile number: picture code, SMS code, then the account (the passport stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class MobileSignUpTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	/**
	 * Filled from callback threads and drained in order by reply(); successes and error strings
	 * share the list, so the caller casts by what it expects.
	 */
	private final List<Object> heard = new ArrayList<Object>();
	private final NetCallback callback = new NetCallback() {
		@Override
		public void onSuccess(Object obj) {
			heard.add(obj);
		}

		@Override
		public void onFail(String error) {
			heard.add(error);
		}
	};

	/**
	 * Blocks through Replies.await until something has arrived, then takes the oldest entry, so
	 * one reply() pairs with one request.
	 */
	private Object reply() {
		Replies.await(() -> !heard.isEmpty());
		return heard.remove(0);
	}

	@Test
	public void codesCheckedThenTheAccountSignsIn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocalApp app = LocalApp.getInstance();
		JsonActionHelper json = JsonActionHelper.getInstance();

		// A Bitmap shows the captcha image decoded; the same call stores the session cookie on the
		// app, which the next request sends.
		json.downloadBitmap(activity, JsonActionHelper.GETPICVERIFYCODE, callback);
		assertTrue(reply() instanceof Bitmap);
		assertNotNull("the captcha's session cookie is kept", app.cookie);

		// A wrong picture code gets code 90, and the code the server issued for this cookie gets
		// 0.
		json.sendMobileCode(activity, app.cookie, "13800000000", "wrong", callback);
		assertEquals("90", ((BaseHttpJsonModel) reply()).code);
		json.sendMobileCode(activity, app.cookie, "13800000000", DralavoServices.captcha(app.cookie), callback);
		assertEquals("0", ((BaseHttpJsonModel) reply()).code);

		// The SMS check follows the same pattern: a wrong code gives 90, and the server's code for
		// this number gives 0.
		json.verifyMobileCode(activity, "13800000000", "000000x", callback);
		assertEquals("90", ((BaseHttpJsonModel) reply()).code);
		json.verifyMobileCode(activity, "13800000000", DralavoServices.smsCode("13800000000"), callback);
		assertEquals("0", ((BaseHttpJsonModel) reply()).code);

		// Registration reports through its own listener, which adds to the same list so reply()
		// keeps working.
		RegisterController register = new RegisterController();
		register.addListener(new RegisterController.IRegisterListener() {
			@Override
			public void onRegisterSuccess(Register r) {
				heard.add(r);
			}

			@Override
			public void onRegisterFailed(String errInfo) {
				heard.add(errInfo);
			}
		});
		register.sendRegisterAction(app, "13800000000", "pw123456");
		assertTrue(reply() instanceof Register);
		// Registering the same number again fails with the server's duplicate-name text, and the
		// first password still signs in.
		register.sendRegisterAction(app, "13800000000", "other");
		assertEquals("用户名已存在", reply());
		assertNotNull(Replies.login(app, "13800000000", "pw123456"));
	}
}
