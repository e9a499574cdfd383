/*
 * Robolectric tests cover font download: one opens the font screen from the EPUB reader, downloads
 * the server's second font, picks it and feeds the result back to the reader; the other calls
 * DownloadFileUtil directly against a server context that sends no length. Setup registers free
 * storage, because the download checks it first, and shelves the two-chapter EPUB; teardown
 * empties the shelf. Download progress arrives asynchronously, so both tests idle the looper a
 * bounded number of times until the download reports done.
 */
package cn.com.ixratra.sepreader.activity;

import static cn.com.ixratra.sepreader.activity.ReaderSteps.click;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.idle;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.open;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.panel;
import static cn.com.ixratra.sepreader.activity.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.utils.DownloadFileUtil;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import bookserver.BookServer;
import bookserver.Catalogue;

import java.io.File;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The reader's font choice: the font screen lists the server's fonts, downloads one, and the reader takes it. */
@RunWith(RobolectricTestRunner.class)
public class FontDownloadTest {

	@Before
	public void shelveEpub() throws Exception {
		AppStart.host();
		// the device's free space, which the download checks first
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ReaderSteps.shelve(60, "唐诗两首", "epub", EpubReaderTest.twoChapters());
	}

	@After
	public void emptyShelf() {
		ReaderSteps.emptyShelf();
	}

	/**
	 * Builds a fresh row view for the position, reflecting the adapter's current state rather than
	 * a laid-out child.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void aServerFontIsDownloadedAndTheReaderTakesIt() throws Exception {
		EpubActivity epub = open(EpubActivity.class, 60).get();
		tap(epub, epub.pageWidth / 2, epub.pageHeight / 2);
		click(epub, R.id.iv_font);
		panel(R.id.ll_font_choice).performClick();
		idle();
		// The reader starts the font screen for a result; the test builds that activity from the
		// same intent so the result can be routed back to it.
		Intent choose = shadowOf(epub).getNextStartedActivityForResult().intent;
		FontDownLoadActivity fonts = Robolectric.buildActivity(FontDownLoadActivity.class, choose).setup().get();
		idle();
		ListView list = (ListView) fonts.findViewById(R.id.typefacedownload_list);
		assertEquals(2, list.getAdapter().getCount());
		TextView kaiti = (TextView) row(list, 1).findViewById(R.id.font_progress);
		assertEquals("立即下载", kaiti.getText().toString());

		kaiti.performClick();
		File file = new File(Constant.fontDr + "/fzkaiti.ttf");
		// The progress label stays visible while the download runs, so the looper is idled up to
		// ten times until it goes away.
		for (int i = 0; i < 10 && row(list, 1).findViewById(R.id.font_progress).getVisibility() == View.VISIBLE; i++) {
			idle();
		}
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.font_progress).getVisibility());
		// The downloaded file must be exactly as long as the font resource the server sends.
		assertEquals(new File(AppStart.class.getResource("/stubs-data/fonts/fzkaiti.ttf").toURI()).length(), file.length());

		// the user taps the downloaded font's row to choose it
		View shown = list.getChildAt(1);
		tap(shown, shown.getWidth() / 2, shown.getHeight() / 2);
		click(fonts, R.id.ib_left);
		assertTrue(fonts.isFinishing());
		assertEquals(1036, shadowOf(fonts).getResultCode());
		// The result the font screen set is delivered to the reader as if it had returned
		// normally.
		shadowOf(epub).receiveResult(choose, shadowOf(fonts).getResultCode(), shadowOf(fonts).getResultIntent());
		idle();
		assertEquals(file.getPath(), epub.mZalteroUtil.getFontPath());
		assertEquals(file.getPath(), epub.mReaderConfig.getFontLocalUrl());
	}

	@Test
	public void aFontSentWithoutItsLengthEndsItsDownload() throws Exception {
		byte[] font = Catalogue.data("fonts/fzkaiti.ttf");
		BookServer.start().context("/unsized/", ex -> {
			// With a length of 0, the JDK HTTP server sends the body chunked, so the client never
			// learns the font's size in advance.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(font);
			}
		});
		// A one-element array lets the handler write the last download state it received.
		final int[] state = {-1};
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				state[0] = msg.getData().getInt("downLoadState");
			}
		};
		File file = new File(Constant.fontDr + "/unsized.ttf");
		DownloadFileUtil.download(RuntimeEnvironment.getApplication(), BookServer.BASE + "/unsized/f.ttf", file.getPath(), handler, "unsized");
		// Polls up to ten times for DOWNLOAD_END, then checks that the whole font was written.
		for (int i = 0; i < 10 && state[0] != DownloadFileUtil.DOWNLOAD_END; i++) {
			idle();
		}
		assertEquals(DownloadFileUtil.DOWNLOAD_END, state[0]);
		assertEquals(font.length, file.length());
	}
}
