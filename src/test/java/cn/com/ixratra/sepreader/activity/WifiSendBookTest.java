/*
 * Robolectric test of Wi-Fi book transfer. The screen is built, and the FTP service it asked for
 * is started by hand from the recorded intent. A file is uploaded over real local sockets by a
 * small FTP client, put. The test then waits for the file to land and be added to the shelf.
 * Teardown destroys the service if it was built and deletes every shelf book.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.swiftp.FTPServerService;

import com.JoyReading.AppStart;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Wi-Fi transfer: a book put over FTP lands in the transfer folder and goes on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WifiSendBookTest {

	/**
	 * Held in a field so teardown can destroy the service; it stays null if the test failed before
	 * building it.
	 */
	private ServiceController<FTPServerService> ftp;

	@Before
	public void host() {
		AppStart.host();
	}

	@After
	public void stop() {
		if (ftp != null) {
			ftp.destroy();
		}
		for (Book book : Book.getList()) {
			Book.delete(book.getId());
		}
	}

	/**
	 * An FTP reply may span lines: a line whose fourth character is '-' (as in "220-...") is a
	 * continuation, so lines are skipped until the final one. A null return means the stream
	 * ended.
	 */
	private static String reply(BufferedReader in) throws IOException {
		String line = in.readLine();
		while (line != null && line.length() > 3 && line.charAt(3) == '-') {
			line = in.readLine();
		}
		return line;
	}

	/**
	 * FTP commands end in CRLF, and flushing is needed because the reply is read straight after.
	 */
	private static String command(Writer out, BufferedReader in, String command) throws IOException {
		out.write(command + "\r\n");
		out.flush();
		return reply(in);
	}

	/** Stores a file the way an FTP client on the computer does (anonymous, passive mode). */
	public static void put(int port, String path, byte[] data) throws IOException {
		try (Socket control = new Socket("127.0.0.1", port)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(control.getOutputStream(), "UTF-8");
			assertTrue(reply(in).startsWith("220"));
			command(out, in, "USER anonymous");
			// The USER reply is not checked; the anonymous login is judged by PASS getting 230.
			assertTrue(command(out, in, "PASS reader@").startsWith("230"));
			// Binary type keeps the uploaded bytes unchanged.
			command(out, in, "TYPE I");
			String pasv = command(out, in, "PASV");
			String[] p = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
			int dataPort = Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]);
			// STOR must be accepted with 150 before the data connection is opened.
			assertTrue(command(out, in, "STOR " + path).startsWith("150"));
			// Closing the data socket marks the end of the file, after which the control channel
			// reports 226.
			try (Socket transfer = new Socket("127.0.0.1", dataPort); OutputStream os = transfer.getOutputStream()) {
				os.write(data);
			}
			assertTrue(reply(in).startsWith("226"));
		}
	}

	@Test
	public void bookPutOverFtpGoesOnTheShelf() throws Exception {
		ActivityController<WifiSendBookActivity> screen = Robolectric.buildActivity(WifiSendBookActivity.class).setup();
		// the host starts the service the screen asks for
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FTPServerService.class.getName(), started.getComponent().getClassName());
		// startCommand runs with flags 0 and start id 1.
		ftp = Robolectric.buildService(FTPServerService.class, started).create().startCommand(0, 1);
		assertTrue(FTPServerService.isRunning());
		assertEquals(61110, FTPServerService.getPort());

		put(FTPServerService.getPort(), WifiSendBookActivity.WIFIFILENAME + "/春晓.txt",
				"春眠不觉晓，处处闻啼鸟。".getBytes("UTF-8"));
		// The upload path is resolved under external storage, inside the WIFIFILENAME folder.
		File landed = new File(Environment.getExternalStorageDirectory(), WifiSendBookActivity.WIFIFILENAME + "/春晓.txt");
		assertTrue(landed.isFile());

		List<Book> shelf = Book.getList();
		// Up to 40 rounds, each advancing the main looper 100 ms and sleeping 50 ms of real time,
		// until the shelf gets the book.
		for (int i = 0; i < 40 && shelf.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			shelf = Book.getList();
		}
		assertEquals(1, shelf.size());
		// The book name is the file name without its .txt extension, and the book points at the
		// landed file.
		assertEquals("春晓", shelf.get(0).getBookName());
		assertEquals(landed.getPath(), shelf.get(0).getLocalURL());
		screen.pause().stop().destroy();
	}
}
