/*
 * Helpers that test whether external storage is mounted and whether a name under its root exists,
 * and that create such a folder.
 */
package cn.com.ixratra.sepreader.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders on the external storage, named relative to its root.
 */
public class FileUtils {

	public static boolean isExternalStorageExit(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSDFileExist(String name) {
		return new File(Environment.getExternalStorageDirectory(), name).exists();
	}

	public static File createSDdir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		// mkdirs also creates missing parents and does nothing if the folder exists; the File is
		// returned either way.
		dir.mkdirs();
		return dir;
	}
}
