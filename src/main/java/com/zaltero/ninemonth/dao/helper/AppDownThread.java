/*
 * Fetches an installer into APPTEMP on its own thread, naming the file after the last path segment
 * of the url. If a partial file exists, it asks for the rest with a Range header. It appends only
 * when the server answers 206; any other answer rewrites the file. Failures are only logged, and
 * AppUpdate runs only when the file's length equals the expected size.
 */
package com.zaltero.ninemonth.dao.helper;

import android.content.Context;

import com.zaltero.ninemonth.AppUpdate;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.bookstore.util.WriteLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the installer of a new app version to APPTEMP (going on from what an earlier try left),
 * and offers to install it once it is whole.
 */
public class AppDownThread extends Thread {

	private Context context;

	private String url;

	private String size;

	private String version;

	public AppDownThread(Context context, String url, String size, String version) {
		this.context = context;
		this.url = url;
		this.size = size;
		this.version = version;
	}

	@Override
	public void run() {
		File file = new File(ConstContainer.APPTEMP + url.substring(url.lastIndexOf("/") + 1));
		// size must be a decimal byte count; a bad value throws NumberFormatException before the
		// try block, which ends the thread.
		long length = Long.parseLong(size);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (file.length() != 0) {
				// Example: with 4000 bytes on disk and a size of 10000, this sends
				// "bytes=4000-10000".
				conn.setRequestProperty("Range", "bytes=" + file.length() + "-" + length);
			}
			is = conn.getInputStream();
			// A 200 reply carries the whole file, so appending would duplicate its start; false
			// truncates the file instead.
			fos = new FileOutputStream(file, conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
			byte[] bytes = new byte[2048];
			int n;
			while ((n = is.read(bytes)) > -1) {
				fos.write(bytes, 0, n);
			}
		} catch (Exception e) {
			WriteLog.writeLog("app " + version + " download failed: " + e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
		// Checked after the streams close; a short download leaves the partial file behind for the
		// next run to continue.
		if (file.length() == length) {
			new AppUpdate(context).run(file.getPath());
		}
	}
}
