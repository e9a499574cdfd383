/*
 * Static helpers used across the reader. They cover toasts, a login redirect, Base64 conversion,
 * storage and connectivity checks, time formatting, cover-image download, version lookup and
 * order-number generation. msgShow is the only instance method, and it keeps one progress dialog
 * in the dlg field between calls, so showing and hiding must go through the same instance.
 */
package cn.com.ixratra.sepreader.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.com.ixratra.sepreader.activity.LoginActivity;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

@Instrumented
public class WSHerlper {

	/**
	 * 消息框提示
	 * 
	 * @param context
	 * @param sMessage
	 */
	public static void toastInfo(Context context, String sMessage) {

		Toast toast = Toast.makeText(context, sMessage, Toast.LENGTH_SHORT);

		toast.show();

	}

	public static void toastInfo(Context act, int msg) {

		// The resource id is resolved to text through MWPublic rather than passed to Toast
		// directly.
		Toast toast = Toast.makeText(act, MWPublic.getResStr(msg),
				Toast.LENGTH_SHORT);

		toast.show();

	}

	private ProgressDialog dlg;

	public void msgShow(Activity act, String title, String msg, boolean isshow) {

		// A new dialog is created on every show, or when none exists yet. A hide call reuses the
		// last dialog and dismisses it.
		if (isshow || dlg == null)
			dlg = new ProgressDialog(act);

		dlg.setTitle(title);
		dlg.setCancelable(false);
		// An empty message is replaced by the "please wait" resource string.
		dlg.setMessage("".equals(msg) ? MWPublic.getResStr(R.string.please_waiting) : msg);
		dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (isshow)
			dlg.show();
		else
			dlg.dismiss();

	}


	/**
	 * 未登录时跳转到登录界面
	 * 
	 * @param context
	 * @return 当前用户ID，未登录时为空串
	 */
	public static String showDialogYesNo(final Activity context) {
		String userid = "";
		User user = User.getInstance();
		userid = user.getUserID();
		boolean loginState = user.getLoginstate();
		// A logged-out user, or a null or empty user id, opens the login screen and yields an
		// empty string, so callers can test the result for emptiness.
		if (!loginState || userid == null || "".equals(userid)) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
			userid = "";
		}
		return userid;
	}


	public static void showUpdateYesNo(final Activity context) {

	}

	// base64编码
	public static String passBase64(String qpassword) {
		// Uses the platform default charset for the bytes, and NO_WRAP keeps the output on one
		// line for use in query strings. decBase64 reverses it with the same settings.
		return Base64.encodeToString(qpassword.getBytes(), Base64.NO_WRAP);
	}

	// base64解码
	public static String decBase64(String dcpassword) {
		byte[] b = Base64.decode(dcpassword, Base64.NO_WRAP);
		return new String(b);
	}

	/**
	 * 判断sd卡是否正常则返回true
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * convert the seconds to HH:mm:ss
	 */
	public static String timeOut(long s) {

		// Each part is zero-padded to two digits only when it has one digit, so 3725 s becomes
		// "01:02:05". Hours are not capped: 360000 s gives "100:00:00".
		String hour = "" + s / 3600;
		if (hour.length() == 1) {
			hour = "0" + s / 3600;
		}
		String minute = "" + s % 3600 / 60;
		if (minute.length() == 1) {
			minute = "0" + s % 3600 / 60;
		}
		String second = "" + s % 60;
		if (second.length() == 1) {
			second = "0" + s % 60;
		}

		return hour + ":" + minute + ":" + second;
	}

	/**
	 * 图书封面显示
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap setImgURL(String url) {
		Bitmap bp = null;
		try {
			// Opens the stream on the calling thread through the instrumentation wrapper. Any
			// failure, including a malformed URL, returns null.
			URL picUrl = new URL(url);
			InputStream is = HttpInstrumentation.openStream(picUrl);
			bp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.e("图书封面setImgURL出错", e.toString());
			bp = null;
		}
		return bp;
	}

	/**
	 * 得到当前版本
	 * 
	 * @param Context
	 *            ct
	 * @return String versionName
	 */
	public static String getVersionName(Context ct) {

		// 版本名
		String versionName = "";

		try {
			// 包管理器
			PackageManager packageManager = ct.getPackageManager();
			// 包信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					ct.getPackageName(), 0);
			// 版本名
			versionName = packInfo.versionName;
		} catch (Exception e) {
			Log.e("版本号获取出错", e.toString());
		}
		// Returns an empty string on failure, while UpdateManager's version lookup returns null.
		return versionName;
	}

	/**
	 * 生成订单号
	 * 
	 * @return
	 */
	public static int getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("HHmmss");
		Date date = new Date();
		// The time of day as HHmmss gives a number from 0 to 235959.
		int strKey = Integer.parseInt(format.format(date));

		Random r = new Random();
		// Adds 100,000,000 and a random value below 900,000,000, so the result stays in a nine- to
		// ten-digit range within int. For example, 14:30:05 with random 5 gives 100,143,010. The
		// time part does not make the result unique.
		int allKey = 100000000 + r.nextInt(900000000) + strKey;
		return allKey;
	}
	

	/**
	 * 获取最近的一次订购时间
	 * 
	 * @return
	 */
	public static String getLastDate() {
		return DateUtils.getNowDate();
	}

	/**
	 * 读取Sd卡可用空间
	 * 
	 * @return 为-1则没有SDcard
	 */
	@SuppressWarnings("deprecation")
	public static long readSDCard() {
		long ret = -1;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());

			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			Log.e("", "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:"
					+ blockSize * blockCount / 1024 + "KB");
			Log.e("", "可用的block数目：:" + availCount + ",剩余空间:"
					+ availCount * blockSize / 1024 + "KB");
			// Converts available space to kilobytes. With 4096-byte blocks and 1000 free blocks,
			// the result is 4000. The method returns -1 when storage is not mounted.
			ret = availCount * blockSize / 1024;
		}

		return ret;
	}
	

	/**
	 * Check if there is any connectivity
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Reports true as soon as any known network is in the CONNECTED state, whatever its
			// type.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;

	}
}
