/*
 * Robolectric test of the settings page opened from the side menu. The reading and message
 * switches are flipped, kept when the page is reopened and written to preferences. A stored book
 * id then makes the next main-screen start launch the reader.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.base.activity.CommonActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import bookserver.BookServerRule;

/** Settings (side menu): reopening the last book at start, and the message switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class SettingsTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	/**
	 * Clears the started-activity queue before the click, so Screens.nextStarted yields the
	 * settings intent. The helper is used again to reopen the page from the same main screen.
	 */
	private static CommonActivity settings(MainActivity main) {
		shadowOf(Screens.app()).clearNextStartedActivities();
		main.findViewById(R.id.layout_setting).performClick();
		return Screens.open(CommonActivity.class, Screens.nextStarted());
	}

	@Test
	public void switchesAreKeptAndTheLastBookReopensAtStart() throws Exception {
		MainActivity main = Screens.openMain();
		CommonActivity page = settings(main);
		CheckBox reading = (CheckBox) page.findViewById(R.id.cb_reading);
		CheckBox messages = (CheckBox) page.findViewById(R.id.cb_message);
		// These are the values on a fresh install: reopening the last book is off and messages are
		// on.
		assertFalse(reading.isChecked());
		assertTrue(messages.isChecked());
		reading.performClick();
		messages.performClick();
		// Finishing the page means the second visit builds a new page from the stored values.
		page.finish();

		// Shown again as they were left.
		page = settings(main);
		assertTrue(((CheckBox) page.findViewById(R.id.cb_reading)).isChecked());
		assertFalse(((CheckBox) page.findViewById(R.id.cb_message)).isChecked());
		// The default passed is "close", so this check fails unless the switch wrote "open".
		assertEquals("open", SharedPreferenceUtils.getPrefString(page, "readsetting", "close"));

		// The reader remembered book 3; the next start opens it.
		File file = new File(Screens.app().getFilesDir(), "chunxiao.txt");
		try (OutputStream os = new FileOutputStream(file)) {
			os.write("春眠不觉晓，处处闻啼鸟。".getBytes("UTF-8"));
		}
		BookEntity book = new BookEntity();
		book.setBookID(3);
		book.setBookName("春晓");
		book.setBookType("txt");
		book.setBookSource(1);
		// The book is marked as downloaded and points at the local file written above. Its id 3
		// matches the bookid preference set below.
		book.setDowloadIsOK(1);
		book.setLocalURL(file.getPath());
		LocalApp.getInstance().mBookController.addBook(book);
		SharedPreferenceUtils.setPrefInt(Screens.app(), "bookid", 3);
		// The queue is emptied again so that the intent read after startup is the one the new main
		// screen fires.
		shadowOf(Screens.app()).clearNextStartedActivities();
		Screens.openMain();
		assertEquals("com.zalratec.UI.ReaderActivity", Screens.nextStarted().getComponent().getClassName());
	}
}
