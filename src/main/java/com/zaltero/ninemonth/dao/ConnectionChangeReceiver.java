package com.zaltero.ninemonth.dao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltero.ninemonth.po.User;

/**
 * Keeps User's connection flag up to date: 0 while a network is connected, 1 while none is.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	/** The flag to set when no network is connected. */
	private int offline;

	public ConnectionChangeReceiver(int offline) {
		this.offline = offline;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		User.getInstance().setIsConnection(
				info != null && info.isConnected() ? 0 : offline);
	}
}
