package com.zaltero.ninemonth.dao.helper;

import android.content.SharedPreferences;

import com.zaltero.ninemonth.userinfo.services.RequestData;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sends one usage record (serviceservlet uploadLog) of the given log type for the user kept in
 * the "log" preferences, with this device's address and the time.
 */
public class SystemThread extends Thread {

	/** The kind of record (2: an account record). */
	private int type;

	private SharedPreferences preferences;

	private String logType;

	public SystemThread(int type, SharedPreferences preferences, String logType) {
		this.type = type;
		this.preferences = preferences;
		this.logType = logType;
	}

	@Override
	public void run() {
		String ip;
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			ip = "";
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		RequestData.getInstance().sendmessage(preferences.getString("userid", ""), ip, time,
				logType);
	}
}
