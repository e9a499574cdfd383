/*
 * Robolectric test of the daily sign-in page for a logged-in user. It waits until the button takes
 * taps, signs in, and checks today's date cell. It then reopens the page and waits for the signed
 * label to appear without a tap.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.common.view.SignDateView;
import com.dralavo.ui.base.activity.CommonActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import bookserver.BookServerRule;

/** Daily sign-in from the side menu: signing marks today and the button turns to "signed". */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class SignInTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void signingInMarksTodayOnce() {
		// The account is registered on the server and logged in before the main screen is opened.
		server.server().state.register("sign@example.com", "pw1234");
		Replies.login(Screens.app(), "sign@example.com", "pw1234");
		MainActivity main = Screens.openMain();
		shadowOf(Screens.app()).clearNextStartedActivities();
		main.findViewById(R.id.my_sign).performClick();
		CommonActivity page = Screens.open(CommonActivity.class, Screens.nextStarted());

		Button sign = (Button) page.findViewById(R.id.btn_sign);
		// Both button labels are read from resources, so the checks follow the app's own strings.
		String signUp = page.getString(R.string.sign_button_state_sign_up);
		String signed = page.getString(R.string.sign_button_state_sign);
		// the layout's word is the same: the server's answer is in when the button takes taps
		Screens.await(() -> sign.hasOnClickListeners() && signUp.equals(sign.getText().toString()));
		sign.performClick();
		Screens.await(() -> signed.equals(sign.getText().toString()));
		SignDateView first = (SignDateView) page.findViewById(R.id.WSSignDateView1);
		assertTrue(first.isSelected());
		// The first date cell's text starts with today's date written as month then two-digit day,
		// followed by a line break.
		assertEquals(new SimpleDateFormat("M月dd日").format(new Date()), first.getText().toString().split("\n")[0]);

		// Opened again the same day, the page knows today is signed.
		page.finish();
		main.findViewById(R.id.my_sign).performClick();
		CommonActivity again = Screens.open(CommonActivity.class, Screens.nextStarted());
		Button signAgain = (Button) again.findViewById(R.id.btn_sign);
		// There is no tap here: the label alone must turn to the signed text once the reopened
		// page has its reply.
		Screens.await(() -> signed.equals(signAgain.getText().toString()));
	}
}
