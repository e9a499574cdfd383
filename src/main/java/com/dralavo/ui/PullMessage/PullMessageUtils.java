/*
 * Schedules, cancels and checks PullMessageService through Android system services.
 * startPollingService registers a repeating alarm that fires a PendingIntent for the service.
 * stopPollingService rebuilds an equal PendingIntent so that the alarm can be cancelled.
 * isPullMessageServiceRunning asks ActivityManager whether the service is currently alive.
 */
package com.dralavo.ui.PullMessage;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.dralavo.service.PullMessageService;

public class PullMessageUtils {
	private static final String TAG = PullMessageUtils.class.getSimpleName();

	/**
	 * 启动服务
	 * @param context
	 * @param duration
     */
	public static void startPollingService(Context context, long duration) {
		// 获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// 包装服务
		Intent intent = new Intent(context, PullMessageService.class);
		intent.setAction("com.dralavo.service.PullMessageService");
		// The alarm below takes duration in seconds, so 60 gives a 60000 ms interval. The first
		// trigger is the current elapsed time, so the service fires at once. ELAPSED_REALTIME
		// alarms do not wake a sleeping device.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 触发服务的起始时间
		long triggerAtTime = SystemClock.elapsedRealtime();

		// 设置重复闹钟,定时启动某项服务
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, duration * 1000, pendingIntent);
	}

	/**
	 * 关闭服务
	 * @param context
	 */
	public static void stopPollingService(Context context) {
		Log.e(TAG,"关闭服务");
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, PullMessageService.class);
		intent.setAction("com.dralavo.service.PullMessageService");
		// This uses the same component, action and request code 0 as startPollingService, so the
		// PendingIntent matches and cancel removes that alarm; if either intent changes, cancel
		// stops finding it.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pendingIntent);
	}

	/**
	 * 判断服务是否开启
	 * 
	 * @return
	 */
	public static boolean isPullMessageServiceRunning(Context context) {
		if (context == null) {
			return false;
		}

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Services are matched by fully qualified class name, and the first match returns true.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (PullMessageService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}

		return false;
	}
}
