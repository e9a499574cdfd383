/*
 * Runs an Apache FtpServer inside a started service for WiFi book transfer: onStartCommand builds
 * and starts it when none is running, and keeps it in a static so other classes can call
 * isRunning, getPort and getWifiIp; onDestroy stops and clears it.
 */
package cn.com.ixratra.sepreader.swiftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * WiFi传书的FTP服务：在Defaults的端口上提供存储卡目录，电脑可以把书放进来
 */
public class FTPServerService extends Service {
	private static final String TAG = "FTPServerService";
	private static FtpServer server;
	private static int port;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isRunning()) {
			// Stored before starting so getWifiIp has a context to reach WifiManager.
			Globals.setContext(getApplicationContext());
			try {
				startServer();
			} catch (Exception e) {
				Log.e(TAG, "FTP服务启动失败: " + e);
				// On failure the server field stays null, so isRunning is false, and the service
				// stops itself.
				stopSelf();
			}
		}
		// START_STICKY asks the system to restart the service if its process is killed.
		return START_STICKY;
	}

	private void startServer() throws Exception {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setPort(Defaults.getPortNumber());
		serverFactory.addListener("default", listenerFactory.createListener());

		ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
		connectionConfig.setAnonymousLoginEnabled(Defaults.isIsanonymous());
		serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());

		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		// Anonymous logins map to the user named anonymous, homed at external storage with write
		// permission, so clients can put books there.
		user.setName("anonymous");
		user.setHomeDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
		List<Authority> authorities = new ArrayList<Authority>();
		authorities.add(new WritePermission());
		user.setAuthorities(authorities);
		userManager.save(user);
		serverFactory.setUserManager(userManager);

		FtpServer ftpServer = serverFactory.createServer();
		ftpServer.start();
		// Saved only after start returns, with the port copied now, so getPort reports the port in
		// use even if Defaults changes later.
		server = ftpServer;
		port = Defaults.getPortNumber();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public static boolean isRunning() {
		return server != null && !server.isStopped();
	}

	public static int getPort() {
		return port;
	}

	/** WiFi的IP地址；没有连上WiFi时返回null */
	public static InetAddress getWifiIp() {
		Context context = Globals.getContext();
		if (context == null) {
			return null;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		if (ip == 0) {
			return null;
		}
		// getIpAddress packs the address low byte first: 0x0101A8C0 becomes bytes C0, A8, 01, 01,
		// that is 192.168.1.1.
		byte[] bytes = { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
		try {
			return InetAddress.getByAddress(bytes);
		} catch (Exception e) {
			return null;
		}
	}
}
