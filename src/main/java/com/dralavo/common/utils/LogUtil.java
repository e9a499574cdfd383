/*
 * The two-argument forms don't change the log tag; they put the given tag and a space before the
 * message, and a null message prints as "null".
 */
package com.dralavo.common.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtil {

	private static final String TAG = "dralavo";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(TAG, tag + " " + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(TAG, tag + " " + msg);
	}
}
