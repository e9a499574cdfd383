/*
 * Imports books onto the local shelf two ways and checks each time that the shelf grew by one and
 * that the book's local URL is the file's path. Both ways start from the shelf's "+" menu through
 * fromPlusMenu, which taps the plus view, picks an item in the latest popup and opens the page
 * that item starts. The SD-card tests write files under mounted external storage, find rows by
 * name with indexOf and tap them. The Wi-Fi test starts the FTP service the page requested,
 * uploads a file through WifiSendBookTest.put and polls the shelf. The ftp field keeps that
 * service so the After step can destroy it even when an assertion fails.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.base.activity.CommonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.List;

import bookserver.BookServerRule;
import cn.com.ixratra.sepreader.activity.WifiSendBookTest;
import cn.com.ixratra.sepreader.swiftp.FTPServerService;

/** Importing books from the shelf's "+" menu: a file from the SD card, and a book sent over Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class ImportsTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	private ServiceController<FTPServerService> ftp;

	@Before
	public void sdCard() {
		// Before each test the storage state reads as mounted, so code that checks it sees an SD
		// card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopFtp() {
		// The field stays null when a test never started the service.
		if (ftp != null) ftp.destroy();
	}

	/** The shelf's "+" menu, and the page its item opens. */
	private static CommonActivity fromPlusMenu(int item) {
		MainActivity main = Screens.openMain();
		shadowOf(Screens.app()).clearNextStartedActivities();
		View plus = main.findViewById(R.id.right_search);
		// isShown is true only if the view and all its ancestors are visible, so the "+" must
		// really be on screen.
		assertTrue(plus.isShown());
		plus.performClick();
		// The popup the plus click just created is the latest one the application's shadow
		// recorded.
		PopupWindow menu = shadowOf(Screens.app()).getLatestPopupWindow();
		menu.getContentView().findViewById(item).performClick();
		return Screens.open(CommonActivity.class, Screens.nextStarted());
	}

	private static BookEntity named(String name) {
		for (BookEntity book : shelf()) {
			// Shelf names carry no extension: the file 春晓.txt is looked up as 春晓.
			if (name.equals(book.getBookName())) return book;
		}
		throw new AssertionError(name + " not on the shelf");
	}

	/**
	 * Reads the shelf fresh from the app's book controller on each call, so counts taken before
	 * and after an import differ.
	 */
	private static List<BookEntity> shelf() {
		return LocalApp.getInstance().mBookController.getSortList();
	}

	@Test
	public void aBookFileChosenOnTheSdCardGoesOnTheShelf() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "books");
		folder.mkdirs();
		try (OutputStream os = new FileOutputStream(new File(folder, "春晓.txt"))) {
			// The text is written as UTF-8 bytes, since String.getBytes without a charset would
			// use the platform default.
			os.write("春眠不觉晓，处处闻啼鸟。".getBytes("UTF-8"));
		}
		int before = shelf().size();
		CommonActivity page = fromPlusMenu(R.id.impot);
		RecyclerView list = ((com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView)
				page.findViewById(R.id.dra_recycler_view)).getRecyclerView();

		// Tapping a folder's layout_import opens it; the second indexOf then scans the folder's
		// contents.
		Screens.row(list, indexOf(list, "books")).findViewById(R.id.layout_import).performClick();
		View book = Screens.row(list, indexOf(list, "春晓.txt"));
		View add = book.findViewById(R.id.btn_add_localbook_to_books);
		// The add button must be visible for a book that is not on the shelf yet.
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		assertEquals(before + 1, shelf().size());
		assertEquals(new File(folder, "春晓.txt").getPath(), named("春晓").getLocalURL());
	}

	@Test
	public void aFolderWithADotIsListedWithItsAfternoonTime() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "books.2024");
		folder.mkdirs();
		// GregorianCalendar counts months from 0, so month 4 renders as 05; hour 15 must show as
		// 15:30, which checks a 24-hour clock.
		folder.setLastModified(new GregorianCalendar(2024, 4, 1, 15, 30).getTimeInMillis());
		CommonActivity page = fromPlusMenu(R.id.impot);
		RecyclerView list = ((com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView)
				page.findViewById(R.id.dra_recycler_view)).getRecyclerView();

		// The dot in "books.2024" must not stop the row from being listed as a folder with its
		// time.
		TextView date = (TextView) Screens.row(list, indexOf(list, "books.2024")).findViewById(R.id.lab_filedate);
		assertEquals("2024-05-01 15:30", date.getText().toString());
	}

	private static int indexOf(RecyclerView list, String name) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// Every row up to the match must have a view holder after layout; a position without
			// one fails inside Screens.row before the loop goes on.
			TextView label = (TextView) Screens.row(list, i).findViewById(R.id.lab_filename);
			if (name.equals(label.getText().toString())) return i;
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void aBookSentOverWifiGoesOnTheShelf() throws Exception {
		int before = shelf().size();
		CommonActivity page = fromPlusMenu(R.id.wifi);
		// The host starts the FTP service the page asks for.
		Intent started = shadowOf(Screens.app()).getNextStartedService();
		assertEquals(FTPServerService.class.getName(), started.getComponent().getClassName());
		// Runs onCreate and then onStartCommand with flags 0 and start id 1, as the host would.
		ftp = Robolectric.buildService(FTPServerService.class, started).create().startCommand(0, 1);
		assertTrue(FTPServerService.isRunning());

		// The file goes to the port of the running server and into a subfolder, so the path
		// checked below includes that folder.
		WifiSendBookTest.put(FTPServerService.getPort(), "9yue/登鹳雀楼.txt", "白日依山尽，黄河入海流。".getBytes("UTF-8"));
		// At most 60 rounds, each advancing the main looper 100 ms and sleeping 50 ms of real time
		// for the FTP threads; the loop stops as soon as the shelf grows.
		for (int i = 0; i < 60 && shelf().size() == before; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(before + 1, shelf().size());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "9yue/登鹳雀楼.txt").getPath(),
				named("登鹳雀楼").getLocalURL());
		// Finishes the Wi-Fi page before the After step destroys the service.
		page.finish();
	}
}
