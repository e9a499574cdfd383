package com.zalratec.Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
	// 文件名称
	private static final String PREFERENCE_FILE_NAME = "reader";

	public static final String TIME_COUNT="TIME_COUNT";

	/**
	 * 保存Int
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setPrefInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}
	
	/**
	 * 读取int
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int getPrefInt(Context context, String key, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}
}
