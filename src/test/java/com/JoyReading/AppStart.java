package com.JoyReading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bookserver.BookServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: runs a version of the app as the Android host would. It starts the local book server, builds the
 * version's launcher under the version's Application, follows every activity that is started, and prints the texts
 * of the screen it comes to rest on and writes its picture to target/screenshots/&lt;version&gt;.png.
 *
 * <pre>mvn -q test -Dtest=AppStart                 (main version)
 * mvn -q test -Dtest=AppStart -Dapp=ninemonth
 * mvn -q test -Dtest=AppStart -Dapp=dralavo</pre>
 *
 * On the main version's first run the guide ends in the gift-book picker; the start then does what a new user does
 * there (pages to the end of the guide, takes the gift, picks every gift book, completes), so the main screen
 * comes up with the gift books on the shelf.
 */
@RunWith(AppStart.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	/** version: Application class, launcher activity */
	static final Map<String, String[]> VERSIONS = new LinkedHashMap<String, String[]>();
	static {
		VERSIONS.put("main", new String[] {"cn.com.ixratra.sepreader.app.WSSepReaderApp",
				"cn.com.ixratra.sepreader.activity.LaunchAnimationActivity"});
		VERSIONS.put("ninemonth", new String[] {"com.zaltero.ninemonth.support.FaApplication",
				"com.zaltero.ninemonth.bookshelf.ShelfIndex"});
		VERSIONS.put("dralavo", new String[] {"com.dralavo.LocalApp", "com.dralavo.ui.SplashActivity"});
	}

	static String version() {
		String app = System.getProperty("app", "main");
		if (!VERSIONS.containsKey(app)) {
			throw new IllegalArgumentException("-Dapp=" + app + ": one of " + VERSIONS.keySet());
		}
		return app;
	}

	/**
	 * Runs the test under the Application class of the version named by -Dapp: the runner's default configuration
	 * (what a test without its own application gets) names that class. Robolectric 4.18 keeps that default in
	 * DeprecatedTestRunnerDefaultConfigProvider.globalConfig and reads it when the first runner is made.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(versionDefault(testClass));
		}

		@SuppressWarnings("unchecked")
		private static Class<?> versionDefault(Class<?> testClass) throws InitializationError {
			try {
				Class<? extends Application> app = (Class<? extends Application>) Class.forName(VERSIONS.get(version())[0]);
				java.lang.reflect.Field global = Class.forName(
						"org.robolectric.RobolectricTestRunner$DeprecatedTestRunnerDefaultConfigProvider")
						.getDeclaredField("globalConfig");
				global.setAccessible(true);
				global.set(null, new Config.Builder((Config) global.get(null)).setApplication(app).build());
				return testClass;
			} catch (ReflectiveOperationException e) {
				throw new InitializationError(e);
			}
		}
	}

	/** What a first-run user does on a screen, by activity class name. */
	interface UserStep {
		/** @return true when it did something */
		boolean act(Activity activity);
	}

	static final Map<String, UserStep> FIRST_RUN = new LinkedHashMap<String, UserStep>();
	static {
		FIRST_RUN.put("cn.com.ixratra.sepreader.activity.IntroduceActivity", AppStart::takeGiftBooks);
		FIRST_RUN.put("cn.com.ixratra.sepreader.activity.MainActivity", AppStart::touchShelfGuide);
		FIRST_RUN.put("com.dralavo.ui.launch.IntroduceActivity", AppStart::enterFromLastGuidePage);
		FIRST_RUN.put("com.dralavo.ui.MainActivity", AppStart::touchDralavoShelfGuide);
		FIRST_RUN.put("com.zaltero.ninemonth.bookstore.StoreMain", AppStart::backToShelf);
	}

	/**
	 * The host's side: the book server is up, the device's storage is mounted, and the app starts in a new process:
	 * the main version's process-wide singletons (which outlive one test's application under Robolectric) start
	 * empty and its database is the new application's.
	 */
	public static void host() {
		BookServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a device has an id, and the permissions the manifest asks for are granted at install
		Application app = RuntimeEnvironment.getApplication();
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
				"9a1b2c3d4e5f6071");
		try {
			String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
					android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (asked != null) {
				shadowOf(app).grantPermissions(asked);
			}
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		for (String[] singleton : SINGLETONS) {
			try {
				java.lang.reflect.Field f = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException notInThisVersion) {
				// the class or field is not in the build
			}
		}
		if (cn.com.ixratra.sepreader.db.DBHelper.getInstance() != null) {
			cn.com.ixratra.sepreader.db.DBHelper.setInstance(
					RuntimeEnvironment.getApplication().getString(R.string.dbName));
		}
	}

	static final String[][] SINGLETONS = {
			{"cn.com.ixratra.sepreader.bean.ReaderConfig", "mConfig"},
			{"cn.com.ixratra.sepreader.bean.User", "mUser"},
			{"cn.com.ixratra.sepreader.bean.User", "mSharedPreferences"},
	};

	@Test
	public void start() throws Exception {
		host();
		String[] v = VERSIONS.get(version());
		Activity screen = follow(Robolectric.buildActivity(Class.forName(v[1]).asSubclass(Activity.class)).setup().get(),
				FIRST_RUN);
		System.out.println("== " + version() + ": " + screen.getClass().getName());
		for (String text : visibleTexts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		System.out.println("screenshot " + shoot(screen, version()).getPath());
	}

	/** Follows the started activities, with no user steps. */
	public static Activity follow(Activity current) throws Exception {
		return follow(current, java.util.Collections.<String, UserStep>emptyMap());
	}

	/**
	 * Lets time pass and follows each started activity, as the host does, until nothing new happens for a while.
	 * @return the last activity started that is still open
	 */
	static Activity follow(Activity current, Map<String, UserStep> userSteps) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int quiet = 0;
		for (int round = 0; round < 120 && quiet < 8; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(50);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// the host pauses the screen that is covered, and stops it once the new one shows
				android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
				host.callActivityOnPause(current);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
				Activity started = controller.get();
				host.callActivityOnStop(current);
				BACK.put(started, new Object[] {current, next, requestCode(next), controller});
				current = started;
				quiet = 0;
				continue;
			}
			if (current.isFinishing() && BACK.containsKey(current)) {
				current = back(current);
				quiet = 0;
				continue;
			}
			UserStep step = userSteps.get(current.getClass().getName());
			if (step != null && step.act(current)) {
				quiet = 0;
			} else {
				quiet++;
			}
		}
		return current;
	}

	/** For each activity the host started: the activity it was started from, the intent, its request code and its controller. */
	static final Map<Activity, Object[]> BACK = new java.util.WeakHashMap<Activity, Object[]>();

	/**
	 * The request code the intent was started with: -1 for startActivity, 0 or more for startActivityForResult. The
	 * started intents are also kept with their request codes, in the same order (those taken out before are passed).
	 */
	static int requestCode(Intent started) {
		ShadowActivity.IntentForResult asked;
		do {
			asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
		} while (asked != null && asked.intent != started);
		return asked == null ? -1 : asked.requestCode;
	}

	/**
	 * A finished activity: the host hands its result to the activity that started it for one (only a request made for
	 * a result gets one), and that activity is on screen again (or the one before it, when it has finished too).
	 */
	static Activity back(Activity finished) {
		Object[] from = BACK.get(finished);
		Activity caller = (Activity) from[0];
		// the finished screen is paused before the one below comes back, then stopped and destroyed
		ActivityController<?> closing = (ActivityController<?>) from[3];
		closing.pause();
		if ((Integer) from[2] >= 0) {
			shadowOf(caller).receiveResult((Intent) from[1], shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		}
		if (caller.isFinishing() && BACK.containsKey(caller)) {
			closing.stop().destroy();
			return back(caller);
		}
		// the caller was covered and comes to the front again
		android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		host.callActivityOnRestart(caller);
		host.callActivityOnStart(caller);
		host.callActivityOnResume(caller);
		closing.stop().destroy();
		return caller;
	}
	/**
	 * The main version's first run: the guide's last page takes the gift; in the picker every gift book is ticked
	 * and the choice completed.
	 */
	static boolean takeGiftBooks(Activity introduce) {
		View pager = introduce.findViewById(R.id.pager);
		if (pager != null && pager.isShown()) {
			android.support.v4.view.ViewPager guide = (android.support.v4.view.ViewPager) pager;
			guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (View button : viewsWithId(guide, R.id.button1)) {
				if (button.isShown()) {
					return button.performClick();
				}
			}
			return false;
		}
		View complete = introduce.findViewById(R.id.btn_complete);
		List<View> books = viewsWithId(introduce.getWindow().getDecorView(), R.id.checkBox);
		if (complete == null || books.isEmpty()) {
			return false;
		}
		for (View box : books) {
			if (!((android.widget.CheckBox) box).isChecked()) {
				((View) box.getParent()).findViewById(R.id.front_view).performClick();
			}
		}
		return complete.performClick();
	}

	/** The shelf's first-run guide covers the main screen until it is touched. */
	static boolean touchShelfGuide(Activity main) {
		View guide = main.findViewById(R.id.iv_guide);
		if (guide == null || !guide.isShown()) {
			return false;
		}
		guide.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		return true;
	}

	/** The older version's first run opens the store; its top-left button goes back to the shelf. */
	static boolean backToShelf(Activity store) {
		View shelf = store.findViewById(R.id.store_top_left_shelf);
		return !store.isFinishing() && shelf != null && shelf.isShown() && shelf.performClick();
	}

	/** The newer version's first run: the guide's last page has the enter button. */
	static boolean enterFromLastGuidePage(Activity introduce) {
		android.support.v4.view.ViewPager guide = (android.support.v4.view.ViewPager) introduce.findViewById(R.id.dra_introduce_pager);
		guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (View button : viewsWithId(guide, R.id.img_enter)) {
			if (button.getVisibility() == View.VISIBLE) {
				return button.performClick();
			}
		}
		return false;
	}

	/** The newer version's shelf guide: a touch anywhere hides it. */
	static boolean touchDralavoShelfGuide(Activity main) {
		View guide = main.findViewById(R.id.guide);
		if (guide == null || guide.getVisibility() != View.VISIBLE) {
			return false;
		}
		guide.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		return true;
	}

	public static List<View> viewsWithId(View root, int id) {
		List<View> found = new ArrayList<View>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(viewsWithId(group.getChildAt(i), id));
			}
		}
		return found;
	}

	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		if (!root.isShown()) {
			return texts;
		}
		if (root instanceof TextView) {
			String text = ((TextView) root).getText().toString().trim();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(visibleTexts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	static File shoot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/screenshots", name + ".png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return out;
	}
}
