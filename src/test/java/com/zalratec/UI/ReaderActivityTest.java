package com.zalratec.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.sytalio.R;
import com.zalratec.Contant.Contant;
import com.zalratec.Entity.BookMarkEntityManager;
import com.zalratec.Entity.ReaderProgress;
import com.zalratec.SDK.ReaderSDKFixtEpub;
import com.zalratec.SDK.ReaderSDKFixtPdf;
import com.zalratec.SDK.ReaderSDKFixtTxt;
import com.zalratec.UI.Flip.ReaderViewPager;
import com.zalratec.UI.Listener.FontChangedCallback;
import com.zalratec.UI.Listener.IReaderEventListener;
import com.zalratec.UI.Page.PageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The reader's jobs: open each kind of book, turn a page, bookmark, catalogue jump, reopen where left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderActivityTest {
	private final List<String> events = new ArrayList<String>();
	private final ReaderProgress progress = new ReaderProgress();
	private ActivityController<ReaderActivity> controller;

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private ReaderActivity open(File book) {
		ReaderInitBookInfo info = new ReaderInitBookInfo();
		info.mBookid = 7;
		info.mLocalFilePath = book.getPath();
		info.bookResource = Contant.BookResource.LOCAL;
		info.mIReaderEventListener = new Recorder();
		info.mReaderProgress = progress;
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ReaderActivity.openBook(shelf, info);
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		final ReaderActivity activity = controller.get();
		waitFor(new Condition() {
			public boolean done() {
				ReaderViewPager pager = activity.getReaderViewPager();
				return pager != null && pager.getAdapter().getCount() > 0 && !activity.getReaderSDK().isPaging();
			}
		});
		return activity;
	}

	private interface Condition {
		boolean done();
	}

	private static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.done())
				return;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	private static File dir() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	private static PageView currentPage(ReaderActivity activity) {
		ReaderViewPager pager = activity.getReaderViewPager();
		return (PageView) pager.findViewFromObject(pager.getCurrentItem());
	}

	/** A tap at a fraction of the pager's width. */
	private static void tap(ReaderActivity activity, float x) {
		ReaderViewPager pager = activity.getReaderViewPager();
		long now = SystemClock.uptimeMillis();
		float px = pager.getWidth() * x, py = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensTxt() throws Exception {
		ReaderActivity activity = open(TestBooks.txt(dir()));
		assertTrue(activity.getReaderSDK() instanceof ReaderSDKFixtTxt);
		assertTrue(activity.getReaderViewPager().getAdapter().getCount() > 1);
		assertEquals(0, currentPage(activity).getCurPageIndex());
	}

	@Test
	public void opensEpub() throws Exception {
		ReaderActivity activity = open(TestBooks.epub(dir()));
		assertTrue(activity.getReaderSDK() instanceof ReaderSDKFixtEpub);
		assertEquals(3, activity.getReaderSDK().getDirInfoEntitys().size());
		assertTrue(activity.getReaderViewPager().getAdapter().getCount() > 3);
		assertEquals(TestBooks.CHAPTERS[0], activity.getCurPageTitle());
	}

	@Test
	public void opensPdf() throws Exception {
		ReaderActivity activity = open(TestBooks.pdf(dir()));
		assertTrue(activity.getReaderSDK() instanceof ReaderSDKFixtPdf);
		assertEquals(3, activity.getReaderViewPager().getAdapter().getCount());
		assertEquals("Chapter 1", activity.getCurPageTitle());
	}

	@Test
	public void turnsPage() throws Exception {
		ReaderActivity activity = open(TestBooks.txt(dir()));
		tap(activity, 0.9f);
		assertEquals(1, activity.getCurPageIndex());
		tap(activity, 0.1f);
		tap(activity, 0.1f);
		assertEquals(0, activity.getCurPageIndex());
		assertTrue(events.contains("start"));
	}

	@Test
	public void addsAndListsBookmark() throws Exception {
		ReaderActivity activity = open(TestBooks.epub(dir()));
		tap(activity, 0.9f);
		tap(activity, 0.5f);
		activity.findViewById(R.id.cb_reader_mark).performClick();
		assertTrue(activity.curPageIsHaveBookMark());
		BookMarkEntityManager stored = new BookMarkEntityManager(activity.getReaderSDK(),
				new File(android.os.Environment.getExternalStorageDirectory(), "SepReader/7.marktxt").getPath());
		assertEquals(1, stored.getCount());
		assertEquals(1, stored.getChildAt(0).getSectionPage(activity.getReaderSDK()));

		activity.findViewById(R.id.btn_outline).performClick();
		activity.findViewById(R.id.rb2).performClick();
		ListView bookmarks = (ListView) activity.findViewById(R.id.lv2);
		assertEquals(1, bookmarks.getAdapter().getCount());
	}

	@Test
	public void jumpsFromCatalogue() throws Exception {
		ReaderActivity activity = open(TestBooks.epub(dir()));
		tap(activity, 0.5f);
		activity.findViewById(R.id.btn_outline).performClick();
		ListView catalogue = (ListView) activity.findViewById(R.id.lv1);
		assertEquals(3, catalogue.getAdapter().getCount());
		catalogue.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, currentPage(activity).getSectionIndex());
		assertEquals(0, currentPage(activity).getSectionPage());
		assertEquals(TestBooks.CHAPTERS[2], activity.getCurPageTitle());
	}

	@Test
	public void reopensAtStoredPosition() throws Exception {
		File book = TestBooks.epub(dir());
		ReaderActivity activity = open(book);
		for (int i = 0; i < 5; i++)
			tap(activity, 0.9f);
		int section = currentPage(activity).getSectionIndex();
		int page = currentPage(activity).getSectionPage();
		assertTrue(section > 0 || page > 0);
		controller.pause().stop().destroy();
		assertNotNull(progress.mPos);

		ReaderActivity reopened = open(book);
		assertEquals(section, currentPage(reopened).getSectionIndex());
		assertEquals(page, currentPage(reopened).getSectionPage());
		assertFalse(events.isEmpty());
	}

	@Test
	public void biggerFontKeepsTheReadingPlace() throws Exception {
		final ReaderActivity activity = open(TestBooks.epub(dir()));
		for (int i = 0; i < 4; i++)
			tap(activity, 0.9f);
		ReaderSDKFixtEpub sdk = (ReaderSDKFixtEpub) activity.getReaderSDK();
		byte[] place = currentPage(activity).getReaderPos();
		int pages = activity.getReaderViewPager().getAdapter().getCount();
		tap(activity, 0.5f);
		activity.findViewById(R.id.btn_font).performClick();
		activity.findViewById(R.id.iv_fontsize_add).performClick();
		waitFor(new Condition() {
			public boolean done() {
				return !activity.getReaderSDK().isPaging() && currentPage(activity) != null;
			}
		});
		assertTrue(activity.getReaderViewPager().getAdapter().getCount() > pages);
		assertEquals(sdk.getSectionIndexByPos(place), currentPage(activity).getSectionIndex());
		assertEquals(sdk.getPageIndexByPos(place), currentPage(activity).getSectionPage());
	}

	@Test
	public void brightnessFollowsTheSlider() throws Exception {
		ReaderActivity activity = open(TestBooks.txt(dir()));
		tap(activity, 0.5f);
		activity.findViewById(R.id.btn_setting).performClick();
		android.widget.SeekBar slider = (android.widget.SeekBar) activity.findViewById(R.id.sb_brightness_set);
		shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 51, true);
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	/** Records what the reader reports; stands for the program that opened the book. */
	private class Recorder implements IReaderEventListener {
		public void onRegesterActivity(ReaderActivity activity) {
		}

		public void onComment(ReaderActivity activity) {
		}

		public void onShare(ReaderActivity activity) {
		}

		public void onTimeCount() {
		}

		public void onLoadToStart(ReaderActivity activity) {
			events.add("start");
		}

		public void onLoadToEnd(ReaderActivity activity) {
			events.add("end");
		}

		public void onShowOrCloseToolBar(ReaderActivity activity) {
		}

		public void onFontSetting(ReaderActivity activity, FontChangedCallback fontChangedCallback) {
		}

		public void onBuyTryBook(ReaderActivity activity) {
		}

		public void onReaderProgressChanged(ReaderActivity activity, int iProgress) {
			events.add("progress " + iProgress);
		}

		public void onShowTaoast(ReaderActivity activity, String info) {
		}

		public void showDirector() {
		}

		public void showSetting() {
		}

		public void showNight(boolean flag) {
		}

		public void showProgres() {
		}

		public void showEye(boolean isProtection) {
		}
	}
}
