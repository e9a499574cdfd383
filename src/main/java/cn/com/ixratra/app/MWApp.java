/*
 * Records itself in onCreate, so getInstance returns null before then; the activity manager is a
 * static made at class load and is available earlier.
 */
package cn.com.ixratra.app;

import android.app.Application;

/**
 * 应用基类：保存进程内唯一的Application实例和Activity管理器
 */
public class MWApp extends Application {

	private static MWApp instance;

	private static MWActivityManager activityManager = new MWActivityManager();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MWApp getInstance() {
		return instance;
	}

	public static MWActivityManager getActivityManager() {
		return activityManager;
	}
}
