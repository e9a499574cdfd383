/*
 * Sends GET and form POST requests with a 15-second timeout and returns the body as UTF-8 text or
 * as a decoded image. All three paths go through read, which rejects any status but 200, stores
 * the first part of a Set-Cookie header in LocalApp.cookie, and closes the connection. doGet can
 * send a cookie back, while doPost and doGetBitmap send none.
 */
package com.dralavo.http.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralavo.LocalApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests. A session cookie that a reply sets (the captcha image does) is kept in
 * LocalApp.cookie, for the requests that must send it back.
 */
public class HttpUrlRequest {

	/**
	 * In milliseconds; used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public static String doGet(String url) throws IOException {
		return doGet(url, null);
	}

	public static String doGet(String url, String cookie) throws IOException {
		HttpURLConnection conn = open(url, cookie);
		return new String(read(conn), "UTF-8");
	}

	public static String doPost(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		// The body is written as given, so callers must already have form-encoded it to match the
		// Content-Type set above.
		out.write(body.getBytes("UTF-8"));
		out.close();
		return new String(read(conn), "UTF-8");
	}

	public static Bitmap doGetBitmap(String url) throws IOException {
		byte[] data = read(open(url, null));
		// decodeByteArray returns null when the bytes are not an image it can read, and that null
		// is returned to the caller.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static HttpURLConnection open(String url, String cookie) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		return conn;
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Any other status, including 204 and redirects that were not followed, throws before the
		// body is read.
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code);
		}
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null && LocalApp.getInstance() != null) {
			// Only the name=value pair before the first semicolon is kept; for example "SID=abc;
			// Path=/" becomes "SID=abc". getHeaderField gives a single value, so only one
			// Set-Cookie header is used.
			LocalApp.getInstance().cookie = setCookie.split(";")[0];
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			// The loop ends when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		return out.toByteArray();
	}
}
