/*
 * Holds one application-wide Context for the FTP service; setting null keeps the earlier one.
 */
package cn.com.ixratra.sepreader.swiftp;

import android.content.Context;

/**
 * FTP服务使用的程序上下文
 */
public class Globals {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		if (context != null) {
			Globals.context = context;
		}
	}
}
