/*
 * Each getter and setter opens the same preferences file by name and reads or writes one key,
 * returning defValue when that key is absent.
 */
package com.dralavo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one preferences file.
 */
public class SharedPreferenceUtils {

	private static final String PREFS = "dralavo_settings";

	private static SharedPreferences sp(Context context) {
		// MODE_PRIVATE keeps the file to this app.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		// A key stored under a different type makes the getter throw a ClassCastException.
		return sp(context).getBoolean(key, defValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		// apply updates memory at once, so a later get sees the new value, and writes to disk in
		// the background without reporting failure.
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static int getPrefInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static long getPrefLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static void setPrefLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).apply();
	}

	public static String getPrefString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}
}
