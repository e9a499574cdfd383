package cn.com.ixratra.sepreader.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's open screens; exit() closes them all.
 */
public class WSActivityManager {

	private static final WSActivityManager INSTANCE = new WSActivityManager();
	private final Stack<Activity> activities = new Stack<Activity>();

	public static WSActivityManager getInstance() {
		return INSTANCE;
	}

	public synchronized void pushActivity(Activity activity) {
		activities.push(activity);
	}

	/** Takes the top screen off the stack. */
	public synchronized void popActivity() {
		if (!activities.isEmpty()) {
			activities.pop();
		}
	}

	/** Takes a destroyed screen off the stack, wherever it stands. */
	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every screen on the stack. */
	public static void exit() {
		synchronized (INSTANCE) {
			while (!INSTANCE.activities.isEmpty()) {
				Activity a = INSTANCE.activities.pop();
				if (!a.isFinishing()) {
					a.finish();
				}
			}
		}
	}
}
