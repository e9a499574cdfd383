/*
 * Stores and reads single typed values in one private SharedPreferences file, which prefs opens
 * afresh on each call. A getter returns the caller's default when the key is absent. Each setter
 * opens an editor, stores one value and commits it synchronously.
 */
package cn.com.ixratra.sepreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values in the app's settings file.
 */
public class SharedPreferencesUtils {

	private static final String NAME = "sepreader_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	/**
	 * The Integer is unboxed for putInt, so a null value throws a NullPointerException.
	 */
	public static void putInt(Context context, String key, Integer value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
