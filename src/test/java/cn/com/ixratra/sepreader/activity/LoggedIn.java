package cn.com.ixratra.sepreader.activity;

import android.app.Activity;

import bookserver.BookServer;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.AppStart;
import com.JoyReading.R;

/** Test setup for the account jobs: a reader registered on the book server and logged in. */
final class LoggedIn {

	static final String PASSWORD = "pw1234";

	private LoggedIn() {
	}

	/**
	 * Registers a new reader (the name made unique: the server keeps its accounts while the JVM runs) and leaves
	 * the app's user as LoginActivity does; the userID.
	 */
	static String as(BookServer server, String prefix) {
		String name = prefix + System.nanoTime() + "@example.com";
		String userID = server.state.register(name, PASSWORD).get("userID");
		User user = User.getInstance();
		user.setUserID(userID);
		user.setLoginstate(true);
		user.setUserName(name);
		user.setPwd(WSHerlper.passBase64(PASSWORD));
		return userID;
	}

	static void logout() {
		User.getInstance().setLoginstate(false);
		User.getInstance().emptyUser();
	}

	/** Taps a row of the side menu; the screen it opens. */
	static Activity fromMenu(MainActivity main, int row) throws Exception {
		main.getSupportFragmentManager().findFragmentById(R.id.sv_right).getView().findViewById(row).performClick();
		return AppStart.follow(main);
	}
}
