/*
 * Each start registers with the shared PullMessageController and sends one poll; every outcome
 * callback calls stopSelf and onDestroy unregisters, so the service lives for one request. On
 * success it saves the next poll time, then posts a notification for the first unread stored
 * message, if there is one.
 */
package com.dralavo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.constant.Constant;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.controller.PullMessageController;
import com.dralavo.db.Manager.PullMessageEntityManager;
import com.dralavo.model.entity.PullMessageEntity;
import com.dralavo.model.httpmsg.PullMessage;
import com.dralavo.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 推送消息服务: started by the polling alarm (PullMessageUtils); unless the settings turned
 * message pushing off (Constant.PULLSERVICE), asks the server for messages
 * (PullMessageController stores them), keeps the server's next poll time ("Polltime", seconds)
 * and shows the newest unread message as a notification that opens the main screen with it.
 */
public class PullMessageService extends Service implements PullMessageController.PullMessageListener {

	/** Format of the messages' start and end times. */
	public static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/**
	 * Action set on the notification intent, beside the "POLLINFINFOFORMAIN" extra that holds the
	 * message.
	 */
	private static final String ACTION = "com.dralavo.service.PullMessageService";
	private static final String CHANNEL = "dralavo_messages";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 接收消息推送 off in the settings: no message is fetched
		if (!SharedPreferenceUtils.getPrefBoolean(this, Constant.PULLSERVICE, true)) {
			stopSelf();
			// START_NOT_STICKY: the system does not restart the service on its own after the
			// process is killed.
			return START_NOT_STICKY;
		}
		PullMessageController controller = LocalApp.getInstance().pullMessageController;
		// Registering before sending lets the reply reach this service.
		controller.addListener(this);
		controller.sendPullMessageAction(this);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		LocalApp.getInstance().pullMessageController.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onPullMessageSuccess(PullMessage pullMessageInfo) {
		try {
			if (pullMessageInfo.nextTime != null) {
				// For example, " 3600 " is trimmed and saved as 3600, while "soon" throws, is
				// logged and leaves the old Polltime; the messages are still checked afterwards.
				SharedPreferenceUtils.setPrefLong(this, "Polltime", Long.parseLong(pullMessageInfo.nextTime.trim()));
			}
		} catch (NumberFormatException e) {
			LogUtil.e(e.getMessage());
		}
		try {
			List<PullMessageEntity> all = PullMessageEntityManager.getInstance(this).getAll();
			for (PullMessageEntity entity : all) {
				// The first unread entry in getAll order wins; the break keeps it to one
				// notification per poll, and listeners hear of a change only then.
				if (!entity.getReadState()) {
					notify(entity);
					LocalApp.getInstance().pullMessageController.notifyChange();
					break;
				}
			}
		} catch (Exception e) {
			// Failures are logged, and the service still stops below.
			LogUtil.e(e.getMessage());
		}
		stopSelf();
	}

	private void notify(PullMessageEntity entity) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction(ACTION);
		intent.putExtra("POLLINFINFOFORMAIN", entity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the message id as request code gives each message its own PendingIntent;
		// FLAG_UPDATE_CURRENT refreshes its extras, and Android 12 requires a mutability flag such
		// as FLAG_IMMUTABLE.
		PendingIntent pending = PendingIntent.getActivity(this, entity.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists with the same values does nothing, so this
			// can run on every call.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.dra_messages),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(entity.getTitle())
				.setContentText(entity.getContent()).setContentIntent(pending).setAutoCancel(true);
		// Same id again, so a later notify for that message replaces the one already shown.
		manager.notify(entity.getId(), builder.build());
	}

	@Override
	public void onPullMessageFailed(String errInfo) {
		// Polltime stays as it was and nothing is shown.
		stopSelf();
	}

	@Override
	public void onPullMessageError(String errInfo) {
		stopSelf();
	}

	@Override
	public void onPullMessageChange() {
	}
}
