/*
 * Before each test, registers a fresh reader straight in the local book server, opens the main
 * screen, taps the side menu's login entry and logs in through LoginActivity, checking that
 * control returns to the same main screen logged in. The open helper taps an item in the fragment
 * at sv_right and returns the activity AppStart.follow lands on. One test signs in and checks the
 * button's change and that a second visit shows the day already signed; the other checks that a
 * wrong coupon code is refused and a right one adds one coupon to the list.
 */
package cn.com.ixratra.sepreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import cn.com.ixratra.sepreader.activity.AddCouponActivity;
import cn.com.ixratra.sepreader.activity.LoginActivity;
import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.activity.MyCouponsActivity;
import cn.com.ixratra.sepreader.activity.SignActivity;
import cn.com.ixratra.sepreader.bean.User;

import com.JoyReading.AppStart;
import com.JoyReading.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the side menu for a reader logged in from its 点击登录: daily sign-in, coupons. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	private MainActivity main;

	@Before
	public void loggedIn() throws Exception {
		AppStart.host();
		// a fresh reader each test (the server keeps its accounts while the JVM runs)
		String name = "reader" + System.nanoTime() + "@example.com";
		// Registering in server state skips the sign-up screens; the password must match the one
		// typed into the login form.
		BookServer.start().state.register(name, "moon1234");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		Activity login = open(R.id.ll_no_login); // 点击登录
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.text_loginname)).setText(name);
		((EditText) login.findViewById(R.id.text_loginpasword)).setText("moon1234");
		login.findViewById(R.id.btn_now_login).performClick();
		// After the login tap, follow must land back on the very main activity built above.
		assertEquals(main, AppStart.follow(login));
		assertTrue(User.getInstance().getLoginstate());
	}

	private Activity open(int menuItem) throws Exception {
		// The item is looked up in the view of the fragment at sv_right and tapped directly,
		// without first sliding the menu open.
		main.getSupportFragmentManager().findFragmentById(R.id.sv_right).getView().findViewById(menuItem).performClick();
		return AppStart.follow(main);
	}

	/** Signing in works once a day: afterwards the button offers the lottery, and a second visit is signed already. */
	@Test
	public void signInOnceADay() throws Exception {
		Activity sign = open(R.id.my_sign);
		assertEquals(SignActivity.class, sign.getClass());
		Button button = (Button) sign.findViewById(R.id.btn_sign);
		assertEquals("立即签到", button.getText().toString());
		// A non-zero height shows the button was laid out, not only marked visible.
		assertTrue(button.isShown() && button.getHeight() > 0);
		button.performClick();
		AppStart.follow(sign);
		assertEquals("立即抽奖", button.getText().toString());
		assertEquals("签到成功", ((TextView) sign.findViewById(R.id.textView1)).getText().toString());
		// Finishing and following returns to the main screen so open can tap the menu again.
		sign.finish();
		AppStart.follow(sign);

		Activity again = open(R.id.my_sign);
		Button signed = (Button) again.findViewById(R.id.btn_sign);
		assertEquals("今日已签", signed.getText().toString());
		// Once signed, the button has no click listener, so a second sign-in cannot be sent from
		// it.
		assertFalse(signed.hasOnClickListeners());
	}

	/** A wrong coupon password is refused; the right one adds the coupon to my coupons. */
	@Test
	public void addCouponToMyCoupons() throws Exception {
		Activity coupons = open(R.id.personal_center_coupons);
		assertEquals(MyCouponsActivity.class, coupons.getClass());
		coupons.findViewById(R.id.btn_topnavbar_right1).performClick();
		Activity add = AppStart.follow(coupons);
		assertEquals(AddCouponActivity.class, add.getClass());

		((EditText) add.findViewById(R.id.add_coupon_input)).setText("NOSUCHCODE");
		// The right top-bar button submits the code; the result comes in a dialog, read through
		// the latest dialog's decor view.
		add.findViewById(R.id.btn_topnavbar_right1).performClick();
		AppStart.follow(add);
		View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("验证失败!", ((TextView) result.findViewById(R.id.add_couponds_dialog_text01)).getText().toString());
		// Dismisses the failure dialog; the screen stays open for the second try.
		result.findViewById(R.id.add_couponds_dialog_text03).performClick();

		Thread.sleep(1100); // the screen ignores a second tap within a second
		((EditText) add.findViewById(R.id.add_coupon_input)).setText("TANG2015");
		add.findViewById(R.id.btn_topnavbar_right1).performClick();
		AppStart.follow(add);
		result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("验证成功!", ((TextView) result.findViewById(R.id.add_couponds_dialog_text01)).getText().toString());
		result.findViewById(R.id.add_couponds_dialog_text03).performClick();
		// Confirming the success dialog finishes AddCouponActivity, so the next follow lands back
		// on the coupon list.
		assertTrue(add.isFinishing());

		assertEquals(coupons, AppStart.follow(add));
		ListView list = (ListView) coupons.findViewById(R.id.my_ticket_list);
		// The list must already show the new coupon on return, without the screen being reopened.
		assertEquals(1, list.getAdapter().getCount());
	}
}
