package cn.com.ixratra.sepreader.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The reader tests' shared steps: a downloaded book on the shelf, opening its reader as IntentBL does, a user's touches. */
final class ReaderSteps {

	private ReaderSteps() {
	}

	/** Writes a book file where downloads go and puts the book on the shelf as downloaded. */
	static Book shelve(int bookID, String name, String ext, byte[] content) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory() + "/" + Constant.appName + "/books/" + bookID + "." + ext);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		Book book = new Book();
		book.setBookID(bookID);
		book.setProductID(100 + bookID);
		book.setBookName(name);
		book.setBookSource(3);
		book.setDowloadIsOK(1);
		book.setLocalURL(file.getPath());
		book.add();
		return book;
	}

	static void emptyShelf() {
		for (Book book : Book.getList()) {
			Book.delete(book.getId());
		}
	}

	/** Lets the main looper and the reader's worker threads run for a while. */
	static void idle() throws Exception {
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(50);
		}
	}

	/** Opens a reader with the extra IntentBL gives it. */
	static <T extends BaseReadActivity> ActivityController<T> open(Class<T> reader, int bookID) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(reader, new Intent().putExtra("bookid", "" + bookID)).setup();
		idle();
		return controller;
	}

	/** Closes a reader as leaving it does. */
	static void close(ActivityController<? extends BaseReadActivity> reader) throws Exception {
		reader.pause().stop().destroy();
		idle();
	}

	/** A finger's tap at (x, y) on a reflowing reader's page (no view takes it, so it reaches the activity). */
	static void tap(EpubActivity reader, float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		reader.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(reader);
	}

	/** A finger's tap at (x, y) on a view. */
	static void tap(View view, float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The screen is drawn after a while, twice: a page turn's slide is then over and the next turn can start. */
	static void frames(Activity screen) throws Exception {
		View decor = screen.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
		idle();
		decor.draw(canvas);
		decor.draw(canvas);
		idle();
	}

	static void click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		idle();
	}

	/** A view of the panel the reader's menu opened last (font, settings, progress). */
	static View panel(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}
}
