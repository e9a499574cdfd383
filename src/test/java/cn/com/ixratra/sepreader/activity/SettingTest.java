/*
 * Tests the settings screen: the reopen-last-book checkbox together with the next start through
 * IntroduceActivity, the message checkbox together with PollingService's static switch, and the
 * guide and about rows. Preferences are read from the shared preferences file named by the
 * packagename string. Each test starts with the ReaderConfig singleton cleared. Afterwards the
 * shelf is emptied and the polling switch is set back to true, since that switch is static and
 * would otherwise carry into the next test.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.CheckBox;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.polling.PollingService;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen: reopen the last book at start, the message switch, guide and about rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/** A fresh process: the reader settings singleton forgets the preferences of an earlier test's application. */
	@Before
	public void host() {
		AppStart.host();
		ReflectionHelpers.setStaticField(ReaderConfig.class, "mConfig", null);
	}

	@After
	public void emptyShelf() {
		for (Book book : Book.getList()) {
			Book.delete(book.getId());
		}
		// The message test turns the static switch off; setting it back keeps later tests at the
		// default.
		PollingService.setActive(true);
	}

	private static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		// The file name comes from the packagename string resource, and both the stored book ID
		// and the reopen choice are read from this file.
		return app.getSharedPreferences(app.getString(R.string.packagename), Context.MODE_PRIVATE);
	}

	/** A downloaded gift book on the shelf, its file in the books folder. */
	private static Book downloadedBook() throws Exception {
		// The file is named after book 1 with the 9yepub extension, in the books folder, and is
		// filled from the test resource EPUB so that the reader can open it.
		File file = new File(Environment.getExternalStorageDirectory() + "/" + Constant.appName + "/books/1.9yepub");
		file.getParentFile().mkdirs();
		try (InputStream in = SettingTest.class.getResourceAsStream("/stubs-data/books/jingyesi.epub")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Book book = new Book();
		book.setBookID(1);
		book.setProductID(101);
		book.setBookName("静夜思");
		book.setBookType("0");
		book.setBookSource(3);
		book.setDowloadIsOK(1);
		book.setLocalURL(file.getPath());
		book.add();
		// The record is read back from the store, so the caller gets the saved version.
		return Book.getBookByBookID(1);
	}

	@Test
	public void reopenLastBookOpensItAtTheNextStart() throws Exception {
		downloadedBook();
		// the user reads the book, then leaves it
		ActivityController<EpubActivity> reading = Robolectric.buildActivity(EpubActivity.class,
				new android.content.Intent().putExtra("bookid", "1")).setup();
		AppStart.follow(reading.get());
		reading.pause().stop().destroy();
		// Leaving the reader stored the book's ID, 1, under bookid.
		assertEquals(1, prefs().getInt("bookid", 0));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox reopen = (CheckBox) setting.findViewById(R.id.checkBox1);
		// The box is off by default; one click turns it on and writes open under readsetting.
		assertFalse(reopen.isChecked());
		reopen.performClick();
		assertEquals("open", prefs().getString("readsetting", ""));

		// the next start is not the first one: the guide is skipped and the book opens
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
		// Storing the installed versionCode makes this start count as not the first one.
		prefs().edit().putInt("versionCode", info.versionCode).commit();
		Activity screen = AppStart.follow(Robolectric.buildActivity(IntroduceActivity.class).setup().get());
		// With readsetting set to open and bookid set to 1, following IntroduceActivity ends in
		// EpubActivity for book 1.
		assertEquals(EpubActivity.class, screen.getClass());
		assertEquals("1", screen.getIntent().getStringExtra("bookid"));
	}

	@Test
	public void messageSwitchIsTheOneThePollingServiceReads() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox push = (CheckBox) setting.findViewById(R.id.checkBox2);
		// The box is on by default, and clicking it turns PollingService's static switch off.
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(PollingService.isActive());
		// a later start of the service (a new process: the switch back at its default) reads the choice
		PollingService.setActive(true);
		// create and startCommand run the service's start path, which reads the stored choice and
		// puts the switch back to false.
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		assertFalse(PollingService.isActive());

		setting.findViewById(R.id.relativeLayout1).performClick();
		// getNextStartedActivity takes the oldest intent not yet read, so each row click is
		// checked right after it is made.
		assertEquals(GuideActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.relativeLayout2).performClick();
		assertEquals(AboutUsActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}
}
