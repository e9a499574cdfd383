/*
 * Fetches server messages in the background and turns each new one into a stored record and a
 * status-bar notification. A start proceeds only inside the daytime window, with pulling enabled
 * and with a connection. It then asks SendAction to fetch, and the reply comes back through the
 * Handler. A worker thread parses the XML into PollingInfo items and stores each through
 * PollingCharger. Each row that is inserted gets a notification and an unread-count broadcast. The
 * pull flag and the notification-id counter are static, so every instance of the service shares
 * them.
 */
package cn.com.ixratra.sepreader.polling;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.polling.db.PollingCharger;
import cn.com.ixratra.sepreader.polling.db.PollingHelper;
import cn.com.ixratra.sepreader.polling.db.PollingInfo;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class PollingService extends Service {
	public static final String ACTION = "cn.com.ixratra.sepreader.polling.PollingService";

	public static final String FORMAINACTIVITYKEY = "FORMAINACTIVITYKEY";
	public static final String POLLINFINFOFORMAIN = "POLLINFINFOFORMAIN";
	// Stored message times use this pattern; PollingCharger sorts rows by this text, and the
	// zero-padded, largest-unit-first layout makes text order equal time order.
	public final static SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat FORMATTER2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@SuppressWarnings("unused")
	private static ArrayList<HashMap<String, Object>> notifications = new ArrayList<HashMap<String, Object>>();
	// Starts as true and is overwritten from the "pullService" preference on every onStart, so a
	// setActive call lasts only until the next start.
	private static boolean isPullMsg = true;

	private static int notificationid = 0;
	private PollingCharger pollingCharger;
	// 管理notification
	private NotificationManager notifyManager;

	// Window bounds in minutes after midnight, inclusive: 480 = 8 * 60 is 08:00 and 1260 = 21 * 60
	// is 21:00.
	private final int start = 480;
	private final int end = 1260;
	private SharedPreferences isActiveSharedPreferences;
	private String tag ="PollingService";

	public static boolean isActive() {
		return isPullMsg;
	}

	public static void setActive(boolean active) {
		isPullMsg = active;
	}

 

	// Built without a looper argument, so it binds to the thread that constructs the service, the
	// main thread, and replies from SendAction are handled there.
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			dealmsg(msg);

		};

	};

	// Runs on the main thread, so parsing, database writes and the per-message sleeps are moved to
	// a new thread. A missing network or the error marker from SendAction drops the reply.
	private void dealmsg(Message msg) {
		final String	xmlResult = msg.getData().getString("postData");
		Log.e(tag, "拉取周期为："+WSSepReaderApp.getInstance().getPollTime()+"秒");
		String serviceType = msg.getData().getString("serviceType");
		if (!MWPublic.hasNetwork()||SendAction.getInstance().httpResultError.equals(serviceType)) {
			Log.e(tag, "没有联网或者拉取失败");
			return;
		} 

		// 在单独的线程中处理拉取到的消息
		new Thread(new Runnable() {
			public void run() {
				//从服务器拉取到的数据
					dealMsg(xmlResult);
			};
		}).start();
	}

	// Each item is stamped with the current time and marked unread (0). A null user id becomes
	// USERIDNULL so the broadcast-message query finds it. Any exception stops the loop, but items
	// already inserted stay stored and notified.
	private void dealMsg(String xmlResult) {
		PullParseXML pull = new PullParseXML(xmlResult);
		try {
			ArrayList<PollingInfo> list = pull.pullPollingInfo();
			if (list != null && list.size() > 0) {
				// This worker thread's own copy of FORMATTER, which the UI thread uses too.
				SimpleDateFormat formatter = (SimpleDateFormat) FORMATTER.clone();
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setTime(formatter.format(new Date(System.currentTimeMillis())));
					list.get(i).setReadState(0);
					if (list.get(i).getUserID()==null) {
						list.get(i).setUserID(PollingHelper.USERIDNULL);
					}
					Log.d(tag, list.get(i).toString());

					// 存储到数据库中。
					if (pollingCharger == null) {
						pollingCharger = new PollingCharger(PollingService.this);
					}

					// -1 means the charger's database is closed or SQLite rejected the row, for
					// example when a NOT NULL column is null; such items get no notification.
					long insertId = pollingCharger.insert(list.get(i));
					
					if (-1!=insertId) {
					// 把消息设置成Notification
						showNotification((list.get(i)));//消息推送，显示NotificaTion
						sendBroadcast(new Intent("UPDATE_UNREAD_COUNTS_ACTION"));
						Log.e(tag, "发送更新未读消息数量广播了");
					}

					// Spaces notifications 1.2 s apart, so 5 messages take about 6 s on this
					// thread.
					Thread.sleep(1200);//便于Notification一条一条滑出
				}

			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

	}
 
	// Only used as a started service; binding is refused.
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	// Runs once before the first onStart, so notifyManager and pollingCharger exist before any
	// reply arrives.
	@Override
	public void onCreate() {
		// 取得系统服务
		notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (pollingCharger == null) {
			pollingCharger = new PollingCharger(PollingService.this);
		} 
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(tag, "推送服务启动！ 是否拉取消息："+isActive());
		isActiveSharedPreferences = getSharedPreferences(getResources().getString(R.string.packagename),
				MODE_PRIVATE);
		isPullMsg = isActiveSharedPreferences.getBoolean("pullService", true);
		// All three must hold; outside 08:00–21:00, with pulling switched off or offline, the
		// start does nothing.
		if (judgeTime() && isActive() && WSHerlper.isConnectingToInternet(this))
			getMessage();
	}

	private void getMessage() {
		SendAction.getInstance().getMessage(this, handler);
	}

	@SuppressLint("SimpleDateFormat")
	private void showNotification(PollingInfo pollingInfo) {
		if (pollingInfo != null) {
			Intent intent = intentFactory(pollingInfo, this);
			int icon = R.drawable.small_icon;
			CharSequence tickerText = pollingInfo.getContent();
			long when = System.currentTimeMillis();
			Notification myNotify = new Notification(icon, tickerText, when);
			RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_view);
			rv.setImageViewResource(R.id.notification_iamge, R.drawable.large_icon);
			rv.setTextViewText(R.id.notification_title, pollingInfo.getTitle());
			rv.setTextViewText(R.id.notification_content, pollingInfo.getContent());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
			Date curDate = new Date(System.currentTimeMillis()); 
			String str = formatter.format(curDate); 
			// The formatted string holds the full date, then spaces, then the time; cutting after
			// the day character and trimming leaves only "HH:mm".
			rv.setTextViewText(R.id.notification_time, str.substring(str.indexOf("日")+1).trim());
			final int id = nextNotificationId();
			// The same unique id is the request code and the notification id, so each notification
			// keeps its own intent extras instead of replacing an earlier one's.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT); 
			myNotify.contentIntent = pendingIntent;
			myNotify.contentView = rv;
			myNotify.flags |= Notification.FLAG_AUTO_CANCEL;//点击之后自动消失
			myNotify.defaults = Notification.DEFAULT_SOUND;
			notifyManager.notify(id, myNotify);
		}
	}

	// Synchronized because worker threads from several replies may call it at once; counts up from
	// 0 while the process lives.
	private static synchronized int nextNotificationId() {
		return notificationid++;
	}

	@SuppressWarnings("deprecation")
	private boolean judgeTime() {
		boolean time = false;
		Calendar cal = Calendar.getInstance();
		int hour = cal.getTime().getHours();
		int minute = cal.getTime().getMinutes();
		int minuteOfDay = hour * 60 + minute;
		if (minuteOfDay >= start && minuteOfDay <= end) {
			time = true;
		}
		return time;
	}

	/**
	 * 根据notification 中的数据创建intent
	 */
	private Intent intentFactory(PollingInfo pollingInfo, Context cntext) {
		Intent intent = new Intent(cntext, MainActivity.class);

		intent.setAction(ACTION);
		// If MainActivity is already in the task, the activities above it are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable(POLLINFINFOFORMAIN, pollingInfo);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

}
