package com.zaltero.ninemonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import bookserver.BookServer;

import com.JoyReading.R;

import com.zaltero.ninemonth.bookstore.StoreMain;
import com.zaltero.ninemonth.bookshelf.ShelfIndex;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.support.CloseActivity;
import com.zaltero.ninemonth.support.DRMSupport.DRMSupport;
import com.zaltero.ninemonth.support.ETBkSupport.ETBkScanSupport;
import com.zaltero.ninemonth.support.FaApplication;
import com.zaltero.ninemonth.support.ReaderStateSupport.ReaderStateSupport;
import com.zaltero.ninemonth.userinfo.ImageCacheCollection;
import com.zaltero.ninemonth.userinfo.UserLogin;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper for the older version: what the host does between two starts of the app (a new process
 * clears the app's singletons), waiting for the app's background work, and following a started activity.
 */
public final class NineTestSupport {

	private NineTestSupport() {
	}

	/** A fresh process: the app's singletons forget the last test's database and user. */
	public static void newProcess() {
		ReflectionHelpers.setStaticField(FaApplication.class, "mProvider", null);
		ReflectionHelpers.setStaticField(FaApplication.class, "mProviderService", null);
		ReflectionHelpers.setStaticField(BookInfoSupport.class, "mBookInfoSupport", null);
		ReflectionHelpers.setStaticField(ReaderStateSupport.class, "mDRMSupport", null);
		ReflectionHelpers.setStaticField(DRMSupport.class, "mDRMSupport", null);
		ReflectionHelpers.setStaticField(ETBkScanSupport.class, "mETBkScanSupport", null);
		ReflectionHelpers.setStaticField(CloseActivity.class, "instance", null);
		ReflectionHelpers.setStaticField(DeviceUuidFactory.class, "uuid", null);
		ReflectionHelpers.setStaticField(StoreMain.class, "category", null);
		ReflectionHelpers.setStaticField(StoreMain.class, "URL", null);
		ReflectionHelpers.setStaticField(StoreMain.class, "HOT_KEY", null);
		ReflectionHelpers.setStaticField(StoreMain.class, "list", null);
		ReflectionHelpers.setStaticField(ImageCacheCollection.class, "imageCacheCollection",
				ReflectionHelpers.callConstructor(ImageCacheCollection.class));
		ImageCacheCollection.result = 0;
		ShelfIndex.firstopen = true;
		User.getInstance().destory();
		User.getInstance().setSessionid(null);
		Application app = RuntimeEnvironment.getApplication();
		// a device has an id (DeviceUuidFactory falls back on it when the phone gives none)
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9a1b2c3d4e5f6071");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * Runs the main looper until the condition holds (background tasks post their progress and results to it),
	 * with hardly a pause, as a device's main thread would: a login goes on only if the loading dialog that the
	 * task's first progress shows is up when the server's hello answers.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		long start = System.currentTimeMillis();
		while (!condition.getAsBoolean()) {
			long now = System.currentTimeMillis();
			if (now > start + 20000) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper's clock run on (delayed messages fire). */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity that was asked for last, as the host would. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The first run: the shelf, after its welcome screen, opens the store. */
	public static StoreMain openStore() {
		Robolectric.buildActivity(ShelfIndex.class).setup();
		idleFor(1600);
		return next(StoreMain.class);
	}

	/** Logs in on the login screen and waits for the account page (which shows the nickname). */
	public static void logIn(UserLogin login, String email, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(email);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		tapLogin(login, () -> login.findViewById(R.id.user_username) != null);
		assertNotNull("not logged in", login.findViewById(R.id.user_username));
	}

	/**
	 * Taps the login button until the screen answers. A login whose hello answer came before its loading dialog was
	 * up ends without a word (the user is forgotten): the user taps again.
	 */
	public static void tapLogin(UserLogin login, BooleanSupplier answered) {
		for (int tries = 0; tries < 3 && !answered.getAsBoolean(); tries++) {
			tap(login.findViewById(R.id.login_loginbutton));
			waitFor("the login's answer", () -> answered.getAsBoolean() || User.getInstance().getUsername() == null);
		}
	}

	/** A user the book server knows, registered as its register page would. */
	public static void registered(BookServer server, String email, String password, String nickname) {
		if (server.state.user(email) == null) {
			server.state.register(email, password).put("nickName", nickname);
		}
	}

	/**
	 * Taps a button once the main looper has caught up (laid out the screen), so that it is free for the
	 * task the tap starts, as a device's would be.
	 */
	public static void tap(View button) {
		shadowOf(Looper.getMainLooper()).idle();
		button.performClick();
	}

	/** Touches the screen where the view is drawn, as a finger would: a view pushed off the screen gets nothing. */
	public static void touch(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a list as the user would (the rows handle their own clicks). */
	public static void tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		if (!row.performClick()) {
			list.performItemClick(row, position, position);
		}
	}
}
