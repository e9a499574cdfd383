/*
 * A started service that polls for push messages on a Timer, at an interval in minutes read from
 * the "pushQueryCurrentTime" preference (120 if unset). onStart schedules a new timer only when
 * none exists or that interval differs from the value saved under "pushQueryLastTime", and
 * onDestroy cancels it. Each run of mySchedule builds the request map on the timer's thread and
 * calls RequestData. For a text or picture message it posts a notification whose tap opens the
 * message link, launches the app, or carries an empty intent. It then saves today's date as
 * lastQueryTime.
 */
package com.zaltero.ninemonth.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.JoyReading.R;
import com.zaltero.ninemonth.AppUpdate;
import com.zaltero.ninemonth.AppUpdateData;
import com.zaltero.ninemonth.bookstore.util.WriteLog;
import com.zaltero.ninemonth.po.PutMessage;
import com.zaltero.ninemonth.userinfo.services.RequestData;
import com.zaltero.ninemonth.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PushServer extends Service {
	private final String TAG = "NineMonth-Service";
	/**
	 * Non-null while a schedule is active; onDestroy cancels it and resets it to null, so a later
	 * start creates a new one.
	 */
	private Timer mtimer = null;
	private mySchedule mShedule = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(TAG, "service === client is disconnected");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "service is created 01");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mtimer != null) {
			mtimer.cancel();
			mtimer = null;
		}
		Log.v(TAG, "service is Destroyed");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppUpdate appUpdate = new AppUpdate(this);
		// read profile
		SharedPreferences pref = getSharedPreferences("log", MODE_PRIVATE);
		// Both values are minutes. With nothing saved, last is 0 and current is 120, so the saved
		// interval differs and a schedule is made.
		int pushQueryLastTime = pref.getInt("pushQueryLastTime", 0);
		int pushQueryCurrentTime = pref.getInt("pushQueryCurrentTime", 120);
		System.out.println("pushQueryCurrentTime==" + pushQueryCurrentTime + " ,,  pushQueryLastTime=="
+ pushQueryLastTime);
		// The timer is scheduled when none is running or the stored interval changed. A start with
		// the same value keeps the running timer.
		if (mtimer == null || pushQueryLastTime != pushQueryCurrentTime) {
			// Remember the interval (in minutes) the timer is scheduled with
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("pushQueryLastTime", pushQueryCurrentTime);
			editor.commit();
			if (mtimer == null) {
				mtimer = new Timer();
				mShedule = new mySchedule(this, appUpdate);
				// Delay 0 runs the first query at once; 120 minutes gives a period of 120*60*1000
				// = 7,200,000 ms. The int product stays in range only up to 35,791 minutes.
				mtimer.schedule(mShedule, 0, pushQueryCurrentTime * 60 * 1000);
			} else {
				// A cancelled Timer accepts no new tasks, so the old one is discarded and a fresh
				// Timer is built with the new interval.
				mtimer.cancel();
				mtimer = new Timer();
				mShedule = new mySchedule(this, appUpdate);
				mtimer.schedule(mShedule, 0, pushQueryCurrentTime * 60 * 1000);
			}
		}
	}

	class mySchedule extends TimerTask {
		private AppUpdate update;
		private Context context;

		private mySchedule(Context context, AppUpdate appUpdate) {
			this.update = appUpdate;
			this.context = context;
		}

		@Override
		public void run() {
			Date date1 = new Date();// get currentDateTime
			SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
			String pushTime = sdf.format(date1);
			WriteLog.writeLog("%%%%%%%%请求推送 time is " + pushTime);
			System.out.println("push server Timer()" + this.hashCode());
			// This is the enclosing service's preferences store, shared with the date saved at the
			// end of a successful run.
			SharedPreferences pref = getSharedPreferences("log", MODE_PRIVATE);
			String userid = pref.getString("userid", "");
			String lastQueryTime = pref.getString("lastQueryTime", "");
			// With no saved time, the request asks from ten days back. Calendar months run 0 to
			// 11, so index 2 becomes 3 and is written as 3, not 03, unlike the zero-padded
			// yyyy-MM-dd value saved later.
			if ("".equals(lastQueryTime)) {
				Calendar cal = new GregorianCalendar();
				// Go back ten days
				cal.add(Calendar.DATE, -10);
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH) + 1;// Months are 0-11, so
														// month needs 1 added
				int day = cal.get(Calendar.DAY_OF_MONTH);
				lastQueryTime = year + "-" + month + "-" + day;
			}
			AppUpdateData aup = null;
			try {
				aup = update.getDeviceInfo(true);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			Map<String, String> xmlcreate = new HashMap<String, String>();
			xmlcreate.put("userID", userid);
			xmlcreate.put("deviceType", aup.DeviceType);
			xmlcreate.put("deviceID", aup.DeviceID);
			xmlcreate.put("OSType", "android");
			xmlcreate.put("appVersion", aup.CurAppVersion);
			xmlcreate.put("lastQueryTime", lastQueryTime);
			// The request runs on the Timer's single thread. A slow reply therefore delays the
			// next run instead of overlapping it, since schedule uses fixed delay.
			PutMessage putmessage = RequestData.getInstance().getputMessage(
					xmlcreate); // Obtain application push messages
			// A null, empty or whitespace-only type counts as no message: nothing is shown and
			// lastQueryTime keeps its old value.
			if (putmessage != null
					&& putmessage.getMessageType() != null
					&& !"".equals(putmessage.getMessageType().toString().trim())) {
				NotificationManager nm = (NotificationManager) PushServer.this
						.getSystemService(NOTIFICATION_SERVICE);
				// The time argument is 10000 ms, ten seconds ahead of now.
				Notification notification = new Notification(
						R.drawable.yue_android_24, "9月读书",
						System.currentTimeMillis() + 10000);
				// Information in accordance with the push acquisition
				if (putmessage.getMessageType().equals("textMessage")) {
					Context context = PushServer.this.getApplicationContext();
					CharSequence contentTitle = "9月读书";
					CharSequence contentText = putmessage.getMessageContent();
					// openBrowser openReader URL link
					Intent notificationIntent1 = null;
					// Any click action other than these two leaves notificationIntent1 empty.
					if ("openBrowser".equals(putmessage.getClickAction())) {
						notificationIntent1 = new Intent();
						notificationIntent1.setAction(Intent.ACTION_VIEW);
						notificationIntent1
								.addCategory(Intent.CATEGORY_BROWSABLE);
						Uri blogUri1 = Uri.parse(putmessage.getLinkTo());
						notificationIntent1.setData(blogUri1);
					} else if ("openReader".equals(putmessage.getClickAction())) {
						PackageManager packageManager = context
								.getPackageManager();
						// getLaunchIntentForPackage returns null when the package has no launch
						// activity, and the check below covers that case.
						notificationIntent1 = packageManager
								.getLaunchIntentForPackage("com.JoyReading");
					}
					// This makes sure a PendingIntent is always built, both for unknown click
					// actions and for a missing launch intent.
					if (notificationIntent1 == null) {
						notificationIntent1 = new Intent();
					}

					PendingIntent contentIntent1 = PendingIntent.getActivity(context, 0, notificationIntent1, 0);
					notification.setLatestEventInfo(context, contentTitle,	contentText, contentIntent1);
					// FLAG_AUTO_CANCEL removes the notification once it is tapped.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					// Text uses id 1 and pictures id 3, so each new message replaces the previous
					// one of its type.
					nm.notify(1, notification);
				} else if (putmessage.getMessageType()
						.equals("pictureMessage")) {
					RemoteViews contentViews = new RemoteViews(
							getPackageName(), R.layout.notifiystatusbar);
					// Picture messages carry the image itself as Base64 in the content. It is
					// decoded to bytes, then to a Bitmap, and decodeStream returns null if the
					// bytes are not an image.
					ByteArrayInputStream bais = new ByteArrayInputStream(
							Base64.decode(putmessage.getMessageContent()));
					Bitmap bit = BitmapFactory.decodeStream(bais);
					contentViews.setImageViewBitmap(
							R.id.notifiystatusbarview, bit);
					notification.contentView = contentViews;
					// openBrowser openReader URL open link
					Intent notificationIntent1 = null;
					if ("openBrowser".equals(putmessage.getClickAction())) {
						notificationIntent1 = new Intent();
						notificationIntent1.setAction(Intent.ACTION_VIEW);
						notificationIntent1
								.addCategory(Intent.CATEGORY_BROWSABLE);
						Uri blogUri1 = Uri.parse(putmessage.getLinkTo());
						notificationIntent1.setData(blogUri1);
					} else if ("openReader".equals(putmessage.getClickAction())) {
						PackageManager packageManager = context
								.getPackageManager();
						notificationIntent1 = packageManager
								.getLaunchIntentForPackage("com.JoyReading");
					}
					if (notificationIntent1 == null) {
						notificationIntent1 = new Intent();
					}
					PendingIntent contentIntent1 = PendingIntent.getActivity(context, 0, notificationIntent1, 0);
					notification.contentIntent = contentIntent1;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					nm.notify(3, notification);
				}
				// The successful completion of the request stores the latest
				// time
				Date date = new Date();// get currentDateTime
				// Saved for any non-blank type, even one matching neither branch, and always
				// zero-padded as yyyy-MM-dd, unlike the ten-days-back fallback.
				String stringdate = new SimpleDateFormat("yyyy-MM-dd")
						.format(date);
				pref = getSharedPreferences("log", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("lastQueryTime", stringdate);
				editor.commit();
			}
		}
	}
}
