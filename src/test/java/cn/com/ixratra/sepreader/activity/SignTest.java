package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import bookserver.BookServer;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Daily sign-in from the side menu: once a day; signed out, the menu asks for the login first. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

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

	/** Registered on the server and logged in, as LoginActivity leaves the user. */
	static String loggedIn(BookServer server, String name) {
		String userID = server.state.register(name, "pw1234").get("userID");
		User.getInstance().setUserID(userID);
		User.getInstance().setLoginstate(true);
		User.getInstance().setUserName(name);
		User.getInstance().setPwd(WSHerlper.passBase64("pw1234"));
		return userID;
	}

	static Activity fromMenu(MainActivity main, int row) throws Exception {
		main.getSupportFragmentManager().findFragmentById(R.id.sv_right).getView().findViewById(row).performClick();
		return AppStart.follow(main);
	}

	@Test
	public void signInOnceADay() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		assertEquals(LoginActivity.class, fromMenu(main, R.id.my_sign).getClass());

		String userID = loggedIn(server, "signer@example.com");
		Activity sign = fromMenu(main, R.id.my_sign);
		assertEquals(SignActivity.class, sign.getClass());
		Button button = (Button) sign.findViewById(R.id.btn_sign);
		assertEquals("立即签到", button.getText().toString());
		button.performClick();
		AppStart.follow(sign);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(server.state.signIns(userID).contains(today));
		assertEquals("立即抽奖", button.getText().toString());

		sign = fromMenu(main, R.id.my_sign);
		assertEquals("今日已签", ((Button) sign.findViewById(R.id.btn_sign)).getText().toString());
		assertTrue(!((Button) sign.findViewById(R.id.btn_sign)).hasOnClickListeners());
	}
}
