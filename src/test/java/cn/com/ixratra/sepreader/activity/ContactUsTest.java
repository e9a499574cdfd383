/*
 * Opens the contact screen after its request to the server has finished and checks that the phone,
 * mail, group and working-hours texts contain the values the server sends. Tapping the first
 * container starts a call intent to that phone number.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Contact us shows the service's phone, mail and QQ group as the server gives them; a tap calls the phone. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

	private static String text(ContactUsActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheServersContactInfoAndCallsThePhone() throws Exception {
		AppStart.host();
		ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		AppStart.follow(screen);
		// The actual text is passed as the failure message, so a mismatch shows what was
		// displayed.
		assertTrue(text(screen, R.id.tv_service_tel), text(screen, R.id.tv_service_tel).contains("010-00000000"));
		assertTrue(text(screen, R.id.tv_service_eml).contains("service@127.0.0.1"));
		assertTrue(text(screen, R.id.tv_service_qq).contains("100000"));
		assertTrue(text(screen, R.id.tv_contactus_workday).contains("9:00-18:00"));

		// The first container starts the phone call, and the shadow records the intent instead of
		// launching it.
		screen.findViewById(R.id.contact_container01).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number in the tel URI is the one the screen shows.
		assertEquals("tel:010-00000000", call.getDataString());
		// ACTION_CALL requires CALL_PHONE, so the test confirms the app holds that permission.
		assertEquals(PackageManager.PERMISSION_GRANTED, screen.checkSelfPermission(Manifest.permission.CALL_PHONE));
	}
}
