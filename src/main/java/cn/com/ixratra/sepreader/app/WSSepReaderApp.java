/*
 * Holds app-wide state for the reader: a table of resource URLs loaded from the server and looked
 * up by name, login and message flags, a shared image loader and a stored poll time. onCreate
 * registers a connectivity receiver, sets up the image loader and asks SendAction for the
 * resources, passing the private handler. The handler parses a getResources reply into
 * resourcesMap. When a mobile or Wi-Fi network is connected while the map is still null or empty,
 * the receiver asks again. getResources returns null until a reply has filled the map.
 */
package cn.com.ixratra.sepreader.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.ixratra.app.MWApp;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.utils.MWPublic;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

public class WSSepReaderApp extends MWApp {

	/**
	 * Fixed value returned by getInterval; nothing in this class changes it.
	 */
	private final int notIFYINERVAL = 6000;
	private SharedPreferences resettimeSharedPreferences;
	private static final String RESETTIME = "RESETTIME";
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static WSSepReaderApp minstance;
	/**
	 * 当前用户可以阅读的排行榜，可以阅读的最新书，音乐详情,分享页，书详情，在线预览全部的url
	 */
	public static String sharePageUrl = "sharePageUrl";
	public static String bookChapterUrl = "bookChapterUrl";
	public static String drawUrl = "drawUrl";// get，用户抽奖
	public static String drawLogUrl = "drawLogUrl";// get，抽奖记录
	public static String sinaSignUpUrl = "sinaSignUpUrl";// post，新浪注册
	public static String qqSignUpUrl = "qqSignUpUrl";// post, qq注册
	public static String userSpecialTopic = "userSpecialTopic";// get，可以看专题内容
	public static String addReadpointHtml = "addReadpointHtml";// get，充值
	// 存储从服务器读取的资源url，按名称查找
	private static HashMap<String, String> resourcesMap;

	public static String readpointDescription = "readpointDescription";// get，阅读点描述

	public static String userReadpoint = "userReadpoint";// get，个人积分查询

	public static int groupID = 0;

	public static ImageLoader imageLoader;

	/**
	 * 更新缓存每次读取成功后置为1，再次进入缓存是的主页置0，,根据值显示缓存进度条
	 */
	public static int cacheUpdated = 0;

	/**
	 * isHaveService 为true提醒user查看私信，userService 如果空的话不显示动画,登录后一定先查询一次是否有私信，有置为true
	 * 
	 * httpGetHaveService不为空置false
	 */
	public static boolean isHaveService = false;

	/**
	 * 为true用户已经登录成功， 为false用户未登录成功，redirect指向登录页面 httpGetHaveService不为空置false
	 * 
	 */
	public static boolean hasLogin = false;

	/**
	 * Requests the resource table again on network changes, but only while it has not been loaded
	 * yet.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 这里可以取得上下文，进行相依判断或者相关动作
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			try {
				if ((mobNetInfo != null && mobNetInfo.isConnected())
						|| (wifiNetInfo != null && wifiNetInfo.isConnected())) {
					// Once the map holds entries, later connectivity changes do not refresh it.
					if (resourcesMap == null || resourcesMap.isEmpty()) {
						// The reply is delivered to handler, which fills resourcesMap.
						SendAction.getInstance().getResources(handler);
					}
				}
			} catch (Exception e) {
				Log.e(WSSepReaderApp.class.getSimpleName(), e.toString());
			}
		}

	}

	private ConnectionChangeReceiver connectionChangeReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance returns this object for the rest of startup.
		minstance = this;

		connectionChangeReceiver = new ConnectionChangeReceiver();
		// The filter matches Wi-Fi network state broadcasts and connectivity change broadcasts
		// (mobile and Wi-Fi networks).
		IntentFilter intentFilter = new IntentFilter(
				WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with the unregisterReceiver call in onTerminate.
		registerReceiver(connectionChangeReceiver, intentFilter);

		// Must run before setPollTime or getPollTime is called, because both use this field
		// without a null check.
		resettimeSharedPreferences = getSharedPreferences(RESETTIME, MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// First fetch at startup. If it fails, resourcesMap stays null and the receiver tries
		// again on the next connectivity change.
		SendAction.getInstance().getResources(handler);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unregisterReceiver(connectionChangeReceiver);
	}

	public WSSepReaderApp() {

	}

	public static WSSepReaderApp getInstance() {
		return minstance;
	}

	public int getInterval() {
		return notIFYINERVAL;

	}

	// 获取是否是在阅读
	private boolean isReading = false;

	public boolean isReading() {
		return isReading;
	}

	public void setReading(boolean isReading) {
		this.isReading = isReading;
	}

	public void setPollTime(long convertLong) {
		SharedPreferences.Editor editor = resettimeSharedPreferences.edit();
		editor.putLong("POLLTIME", convertLong);
		editor.commit();

	}

	public long getPollTime() {

		// Returns 1800 (30 * 60) until setPollTime has stored a value.
		return resettimeSharedPreferences.getLong("POLLTIME", 30 * 60);

	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the application
	 * object, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String retXml = msg.getData().getString("postData");
				String serviceType = msg.getData().getString("serviceType");
				// A reply is dropped if no network is reported when it is handled, even though it
				// has already arrived.
				if (MWPublic.hasNetwork()) {
					// 如果数据解析失败
					if (SendAction.getInstance().httpResultError
							.equals(serviceType)) {
						Log.e(WSSepReaderApp.class.getSimpleName(), "httpResultError");
					} else if (SendAction.getInstance().getResources
							.equals(serviceType)) {
						PullParseXML pullParseXML = new PullParseXML(retXml);
						// Replaces the whole map; if parsing throws, the old map stays as it was
						// and the exception is logged below.
						resourcesMap = pullParseXML.pullResources();
					}
				} else {
					// 没有网络
					Log.e(WSSepReaderApp.class.getSimpleName(), "httpResultError");
				}

			} catch (Exception e) {
				Log.e(WSSepReaderApp.class.getSimpleName(), e.toString());
			}
		};
	};

	public String getResources(String key) {
		// Returns null for an empty key or an empty or missing map, and HashMap.get also gives
		// null for an unknown key.
		if (TextUtils.isEmpty(key) || resourcesMap == null || resourcesMap.size() == 0) {
			return null;
		}
		return resourcesMap.get(key);
	}
}
