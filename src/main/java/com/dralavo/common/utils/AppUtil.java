/*
 * Reads the app's own version from the package manager, resolves the folders for books and cover
 * images, converts dp to pixels, reads the status bar height and starts the system installer for
 * an APK.
 */
package com.dralavo.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.File;

public class AppUtil {

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The folder of the downloaded books (made when missing). */
	public static String getBookSRootFile(Context context) {
		return folder(context, "books");
	}

	/** The folder of the cover images (made when missing). */
	public static String getImageRootFile(Context context) {
		return folder(context, "images");
	}

	private static String folder(Context context, String name) {
		File root = context.getExternalFilesDir(null);
		// Falls back to internal storage when external storage is unavailable; the result of
		// mkdirs is ignored, so the path is returned even if the folder could not be made.
		File dir = new File(root != null ? root : context.getFilesDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static int dip2px(Resources resources, float dp) {
		// Rounds to the nearest pixel for positive values: 3dp at density 1.5 is 4.5, and adding
		// 0.5 gives 5.
		return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier gives 0 when the resource is unknown, and the height is then reported as
		// 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
