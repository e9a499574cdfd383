package cn.com.ixratra.sepreader.http;

import android.util.Log;

/**
 * The app's debug log, under one tag; a call with a tag logs under that tag.
 */
public class LogUtil {

	private static final String TAG = "SepReader";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
