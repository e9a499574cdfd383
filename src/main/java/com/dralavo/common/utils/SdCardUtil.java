/*
 * Checks that external storage is mounted writable (read-only counts as unavailable) and gives its
 * root path.
 */
package com.dralavo.common.utils;

import android.os.Environment;

public class SdCardUtil {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
