package cn.com.ixratra.sepreader.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的页面栈：退出程序时关闭全部页面
 */
public class WSActivityManager {
	private static WSActivityManager instance;
	private static final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized WSActivityManager getInstance() {
		if (instance == null) {
			instance = new WSActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/** 移出栈顶的页面 */
	public void popActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop();
		}
	}

	/** 关闭全部页面 */
	public static void exit() {
		synchronized (activityStack) {
			while (!activityStack.isEmpty()) {
				Activity activity = activityStack.pop();
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
}
