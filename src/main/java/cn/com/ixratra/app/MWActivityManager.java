/*
 * Keeps open activities on a stack in opening order, so the top is the most recent; popActivity
 * and removeActivity drop single entries, and finshAllActivities empties the stack, finishing what
 * is still live.
 */
package cn.com.ixratra.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity管理器：按打开顺序保存Activity，用于返回时出栈和退出时全部关闭
 */
public class MWActivityManager {

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 移除栈顶的Activity（由它自己在finish之前调用）
	 */
	public Activity popActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.pop();
	}

	/**
	 * 移除已销毁的Activity（由它自己在onDestroy中调用；已出栈的不再移除）
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finshAllActivities() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			// Null entries and activities already finishing are skipped, so none is asked to
			// finish twice from here.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
