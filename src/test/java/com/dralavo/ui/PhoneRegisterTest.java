/*
 * Walks phone sign-up from the login page through three CommonActivity pages, each opened from the
 * intent the previous page starts: phone number, SMS code, then password. The test server keeps
 * the last code it sent for each number, and DralavoServices.smsCode reads it so the test can type
 * it in. Success is checked three ways: MainActivity starts, the server knows a user for the
 * number, and the local UserEntity is logged in.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.ui.base.activity.CommonActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import bookserver.BookServerRule;
import bookserver.DralavoServices;

/** Signing up by phone from the login page: number, SMS code (the passport stand-in), password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class PhoneRegisterTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void phoneNumberSmsCodeAndPasswordMakeASignedInAccount() {
		// Clears any saved user so the login page opens signed out.
		UserEntity.clear();
		Intent login = new Intent(Screens.app(), CommonActivity.class);
		login.putExtra(CommonActivity.INTENT_LOGIN, CommonActivity.INTENT_LOGIN);
		CommonActivity loginPage = Screens.open(CommonActivity.class, login);
		shadowOf(Screens.app()).clearNextStartedActivities();
		Screens.tap(loginPage.findViewById(R.id.login_reg));

		CommonActivity numberPage = Screens.open(CommonActivity.class, Screens.nextStarted());
		((EditText) numberPage.findViewById(R.id.edt_txt_phone_num)).setText("12345");
		((CheckBox) numberPage.findViewById(R.id.sign_protocol_state)).setChecked(true);
		Screens.tap(numberPage.findViewById(R.id.btn_mobile_reg));
		assertEquals(numberPage.getString(R.string.commit_wrong_number),
				((TextView) numberPage.findViewById(R.id.mobile_num_tip)).getText().toString());

		String phone = "13800138000";
		((EditText) numberPage.findViewById(R.id.edt_txt_phone_num)).setText(phone);
		Screens.tap(numberPage.findViewById(R.id.btn_mobile_reg));
		CommonActivity codePage = Screens.open(CommonActivity.class, Screens.nextStarted());
		// The first code was sent when the code page opened.
		String first = DralavoServices.smsCode(phone);
		assertNotNull(first);
		// once the countdown has run out, the tip sends a new code
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
		Screens.tap(codePage.findViewById(R.id.msg_code_time_tip));
		Screens.await(() -> numberPage.getString(R.string.msg_code_already_send1).equals(ShadowToast.getTextOfLatestToast()));
		String sms = DralavoServices.smsCode(phone);
		// The resent code must differ, so the code typed below is the new one.
		assertNotEquals(first, sms);
		((EditText) codePage.findViewById(R.id.edt_txt_msg_code)).setText(sms);
		Screens.tap(codePage.findViewById(R.id.mobile_num_next));

		CommonActivity passwordPage = Screens.open(CommonActivity.class, Screens.nextStarted());
		((EditText) passwordPage.findViewById(R.id.edt_txt_reg_password1)).setText("abc123");
		((EditText) passwordPage.findViewById(R.id.edt_txt_reg_password2)).setText("abc123");
		// Both password fields match, so the page registers and then starts the main screen.
		Screens.tap(passwordPage.findViewById(R.id.reg_password_ok));
		assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertNotNull(server.server().state.user(phone));
		assertTrue(UserEntity.getInstance().getLoginstate());
	}
}
