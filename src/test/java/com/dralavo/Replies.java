package com.dralavo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralavo.controller.BookController;
import com.dralavo.controller.LoginController;
import com.dralavo.db.Manager.BookEntityManager;
import com.dralavo.db.Manager.PullMessageEntityManager;
import com.dralavo.db.Manager.SearchWordsMananger;
import com.dralavo.db.OrmLiteDatabaseHelper;
import com.dralavo.model.httpmsg.Login;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the main looper until the server's reply has reached the listener; signs in;
 * starts the database singletons on this test's application.
 */
public final class Replies {

	private Replies() {
	}

	/** Signs in through LocalApp's LoginController; the user's id. */
	public static String login(LocalApp app, String name, String pwd) {
		final String[] reply = new String[1];
		LoginController.ILoginListener listener = new LoginController.ILoginListener() {
			@Override
			public void onLoginSuccess(Login obj) {
				reply[0] = obj.userID;
			}

			@Override
			public void onLoginFailed(String msg) {
				fail(msg);
			}
		};
		app.loginController.addListener(listener);
		app.loginController.sendLoginAction(app, name, pwd);
		await(() -> reply[0] != null);
		app.loginController.removeListener(listener);
		return reply[0];
	}

	/**
	 * The app keeps one database helper and one manager per table for its whole life; a test's
	 * application is new, so they start again on it (and the shelf's controller with them).
	 */
	public static void freshDatabase(LocalApp app) {
		try {
			for (Class<?> c : new Class<?>[] {OrmLiteDatabaseHelper.class, BookEntityManager.class,
					PullMessageEntityManager.class, SearchWordsMananger.class}) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		app.mBookController = new BookController(app);
	}

	public static void await(BooleanSupplier arrived) {
		long end = System.currentTimeMillis() + 15000;
		while (!arrived.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("no reply from the book server");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
