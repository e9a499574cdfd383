package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import cn.com.ixratra.sepreader.bean.User;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My coupons from the side menu: add a coupon by its password (a wrong one is refused), then it is listed. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	private BookServer server;

	@Before
	public void server() {
		AppStart.host();
		server = BookServer.start();
	}

	@After
	public void logout() {
		User.getInstance().setLoginstate(false);
		User.getInstance().emptyUser();
	}

	private static String addCoupon(Activity add, String password) throws Exception {
		Thread.sleep(500); // CommonUtils.isFastDoubleClick drops a second tap within half a second
		((EditText) add.findViewById(R.id.add_coupon_input)).setText(password);
		add.findViewById(R.id.btn_topnavbar_right1).performClick();
		AppStart.follow(add);
		Dialog result = ShadowDialog.getLatestDialog();
		String text = ((TextView) result.findViewById(R.id.add_couponds_dialog_text01)).getText().toString();
		result.findViewById(R.id.add_couponds_dialog_text03).performClick();
		return text;
	}

	@Test
	public void addACouponAndSeeItListed() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		String userID = SignTest.loggedIn(server, "coupons@example.com");
		Activity mine = SignTest.fromMenu(main, R.id.personal_center_coupons);
		assertEquals(MyCouponsActivity.class, mine.getClass());
		assertTrue(mine.findViewById(R.id.llNocoupons).isShown());

		mine.findViewById(R.id.btn_topnavbar_right1).performClick();
		Activity add = AppStart.follow(mine);
		assertEquals(AddCouponActivity.class, add.getClass());
		assertEquals("验证失败!", addCoupon(add, "NOSUCHCODE"));
		assertFalse(add.isFinishing());
		assertTrue(server.state.coupons.isEmpty());

		assertEquals("验证成功!", addCoupon(add, "TANG2015"));
		assertTrue(add.isFinishing());
		assertEquals(userID, server.state.coupons.get(0).get("userID"));
		Intent request = shadowOf(mine).getNextStartedActivityForResult().intent;
		shadowOf(mine).receiveResult(request, shadowOf(add).getResultCode(), null);
		AppStart.follow(mine);
		ListView usable = (ListView) mine.findViewById(R.id.my_ticket_list_only_use);
		assertTrue(usable.isShown());
		assertEquals(1, usable.getAdapter().getCount());
	}
}
