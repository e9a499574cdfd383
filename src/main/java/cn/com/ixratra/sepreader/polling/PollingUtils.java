/*
 * Schedules a repeating alarm that starts the given service with the given action, first at once
 * and then every seconds*1000 ms of elapsed time.
 */
package cn.com.ixratra.sepreader.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a polling service now and then every given number of seconds, through the AlarmManager.
 */
public class PollingUtils {

	public static void startPollingService(Context context, long seconds, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// Request code 0 with FLAG_UPDATE_CURRENT gives a repeat call for the same class and
		// action the same PendingIntent, and setRepeating then replaces the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000,
				pendingIntent);
	}
}
