/*
 * Answers network questions through the system connectivity and telephony services: whether any
 * network is connected, which kind it is, and the operator's name. The instance methods use the
 * context given at construction.
 */
package com.dralavo.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

	private final Context context;

	public NetWorkUtil(Context context) {
		this.context = context;
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** "wifi", "mobile" or "none". */
	public String getCurrentNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than Wi-Fi, ethernet included, is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** The mobile operator's name. */
	public String getProvider() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// String.valueOf turns a null name into "null".
		return tm == null ? "" : String.valueOf(tm.getNetworkOperatorName());
	}
}
