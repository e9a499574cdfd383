/*
 * Reads the connection type and operator name from the system services of the Context given at
 * construction.
 */
package cn.com.ixratra.sepreader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network type (wifi, mobile, none) and the mobile operator, as the requests report them.
 */
public class NetWorkUtil {

	private final Context context;

	public NetWorkUtil(Context context) {
		this.context = context;
	}

	public String getCurrentNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// "none" when there is no manager, no active network or no connection; any connected type
		// other than Wi-Fi, such as Ethernet, reports "mobile".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public String getProvider() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Empty string when telephony is unavailable or the name is null.
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}
}
