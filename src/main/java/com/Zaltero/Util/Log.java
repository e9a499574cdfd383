package com.Zaltero.Util;

/**
 * Logging of the SDK, through android.util.Log.
 */
public class Log {
	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
