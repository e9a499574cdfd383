/*
 * Drives the coupon screens against the test book server as a signed-in user. The user opens the
 * coupon list from the main screen's side menu, opens the add page through the list's right-hand
 * text, types a code and reads the result dialog. addCoupon chains addPage and send. Each test
 * resets ShadowDialog before a send, so the wait inside send only ends on the dialog that send
 * produced. The third test seeds the server's coupon store with a used and a usable coupon before
 * the list loads, then switches the list's filter.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.ui.base.activity.CommonActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import bookserver.BookServerRule;

/** My coupons (side menu): the list, and adding a coupon by its code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class CouponsTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	/**
	 * Runs before every test, so each page opened below finds a logged-in user; the second and
	 * third tests register and log in a further account on top of this one.
	 */
	@Before
	public void signIn() {
		server.server().state.register("coupon@example.com", "pw1234");
		Replies.login(Screens.app(), "coupon@example.com", "pw1234");
	}

	/** My coupons, from the main screen's side menu. */
	private static CommonActivity myCoupons() {
		MainActivity main = Screens.openMain();
		// Clearing the started-activity queue first makes nextStarted return the coupon page's
		// intent rather than one queued while the main screen opened.
		shadowOf(Screens.app()).clearNextStartedActivities();
		main.findViewById(R.id.personal_center_coupons).performClick();
		CommonActivity page = Screens.open(CommonActivity.class, Screens.nextStarted());
		MultiStateView state = (MultiStateView) page.findViewById(R.id.base_content);
		// Rows are only counted once the view reaches its content state, after the server's reply
		// has been applied; earlier a count of 0 would pass for the wrong reason.
		Screens.await(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);
		return page;
	}

	/** Rows of the coupon list, the footer left out. */
	private static int rows(CommonActivity page) {
		ListView list = (ListView) page.findViewById(R.id.list_coupons);
		// The adapter's count includes footer views, so with one footer and one coupon the adapter
		// reports 2 and this returns 1.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static CommonActivity addPage(CommonActivity coupons) {
		Screens.tap(coupons.findViewById(R.id.right_text));
		Intent add = Screens.nextStarted();
		// The add page and the list page are both CommonActivity, so this extra is what shows the
		// right page was started.
		assertTrue(add.getExtras().containsKey(CommonActivity.INTENT_ADD_COUPONS));
		return Screens.open(CommonActivity.class, add);
	}

	private static String addCoupon(CommonActivity coupons, String code) {
		return send(addPage(coupons), code);
	}

	private static String send(CommonActivity page, String code) {
		((EditText) page.findViewById(R.id.add_coupon_input)).setText(code);
		Screens.tap(page.findViewById(R.id.right_button));
		// The wait needs a showing dialog that has the result text view, so a dialog without that
		// view does not end it.
		Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.add_couponds_dialog_text01) != null);
		Dialog result = ShadowDialog.getLatestDialog();
		String text = ((TextView) result.findViewById(R.id.add_couponds_dialog_text01)).getText().toString();
		// The text is read before this tap, which acts on the dialog the caller would otherwise
		// leave open before the next step.
		result.findViewById(R.id.add_couponds_dialog_text03).performClick();
		return text;
	}

	@Test
	public void aValidCodeAddsTheCouponAndAWrongOneIsRefused() {
		CommonActivity coupons = myCoupons();
		// A freshly registered account has no coupons on the server.
		assertEquals(0, rows(coupons));

		// Resetting forgets the latest dialog, so send cannot pick up a dialog left from an
		// earlier step.
		ShadowDialog.reset();
		// "NOPE" gets the failure text and "TANG2015" the success text, so the server accepts the
		// second code and refuses the first.
		assertEquals("验证失败!", addCoupon(coupons, "NOPE"));
		ShadowDialog.reset();
		assertEquals("验证成功!", addCoupon(coupons, "TANG2015"));

		// The list is opened again so it is fetched again; it must now hold the one added coupon.
		CommonActivity after = myCoupons();
		Screens.await(() -> rows(after) == 1);
		// Runs any work still queued on the main looper before the test ends.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aCodeSentAfterLeavingTheAppAndComingBackIsAnswered() {
		server.server().state.register("back@example.com", "pw1234");
		Replies.login(Screens.app(), "back@example.com", "pw1234");
		CommonActivity page = addPage(myCoupons());
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// Pause, stop, restart, start, resume is the order the platform runs when the user leaves
		// the app and comes back; the send afterwards must still get its answer.
		host.callActivityOnPause(page);
		host.callActivityOnStop(page);
		host.callActivityOnRestart(page);
		host.callActivityOnStart(page);
		host.callActivityOnResume(page);
		ShadowDialog.reset();
		assertEquals("验证成功!", send(page, "TANG2015"));
	}

	@Test
	public void aUsedCouponInARowThatShowedAUsableOneTakesNoTap() {
		server.server().state.register("used@example.com", "pw1234");
		String me = Replies.login(Screens.app(), "used@example.com", "pw1234");
		// The first coupon carries used=1 and the second has no used key; both start in the past
		// and end far ahead, so neither is expired.
		server.server().state.coupons.add(Map.of("couponId", "5000", "userID", me, "startTime", "2015-01-01", "endTime", "2099-12-31", "used", "1"));
		server.server().state.coupons.add(Map.of("couponId", "5001", "userID", me, "startTime", "2015-01-01", "endTime", "2099-12-31"));
		CommonActivity page = myCoupons();
		ListView list = (ListView) page.findViewById(R.id.list_coupons);
		// Usable only (the default) shows 5001; all shows the used 5000 in that row.
		Screens.await(() -> rows(page) == 1);
		// Laying out makes the ListView create its child views, which getChildAt below reads.
		Screens.layout(page.getWindow().getDecorView());
		((CheckBox) page.findViewById(R.id.checkBox_ticket_state)).performClick();
		Screens.layout(page.getWindow().getDecorView());
		assertEquals("已经使用", ((TextView) list.getChildAt(0).findViewById(R.id.coupon_text04)).getText().toString());
		// The tap goes to the row that held the usable coupon before the switch; the page must not
		// start finishing from it.
		list.getChildAt(0).findViewById(R.id.right_container).performClick();
		assertFalse("the used coupon took the tap", page.isFinishing());
	}
}
