/*
 * Collects device, system and app details plus the database file paths into public fields when
 * constructed. It also offers static helpers for a file's CRC32, a readable size string and
 * starting an APK install.
 */
package cn.com.ixratra.sepreader.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import cn.com.ixratra.app.MWApp;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.zip.CRC32;

/**
 * 获取应用程序信息的工具类
 */
public class AppUtils {
	public int productID;
	public String fileKey;
	public String cRC32;
	public String equipManu;
	public String equipModel;
	public String systemName;
	public String systemVersion;
	public String softName;
	public String softVersion;
	public String dateTime;//时间
	public int errorCode;
	public String errorMessage;
	public int fileSize;
	public String contentenCoding;
	public String appPath;
	public String fullDatabaseName;
	public String tempDatabaseName;
	public String bakDatabaseName;

	
	public AppUtils(){
		// Any exception is only logged. Fields assigned before the failing call keep their values
		// and the rest stay null or 0; if getPackageInfo throws, for example, every field is left
		// at its default.
		try {
			Context app = MWApp.getInstance().getApplicationContext();
			PackageManager packageManager = app.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(app	.getPackageName(), 0);			
			productID = 2032;
			fileKey = "mhClientNexusBackupFile";
			cRC32 = "";
			equipManu = Build.BRAND;
			equipModel = Build.MODEL;
			systemName = "android";
			systemVersion = Build.VERSION.RELEASE;
			softName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
			softVersion = packageInfo.versionName;
			dateTime = MWPublic.dateToStr("yyyy-MM-dd HH:mm:ss", new Date());
			// All three database paths sit in the databases directory under /data/data plus the
			// package name.
			appPath = "/data/data/" + app.getPackageName();
			fullDatabaseName = appPath + "/databases/" + MWPublic.getResStr(R.string.dbName);
			tempDatabaseName = appPath + "/databases/tempdb";
			bakDatabaseName = appPath + "/databases/backdb";
		} catch (Exception ex) {
			Log.e(this.toString(),ex.toString());
		} 
	}
	/**
	 * 获取文件CRC32校验串（大写十六进制）
	 */
	public static String getCRC32String(String filepath) throws IOException {
	    // Reads the file one byte at a time into the checksum. Long.toHexString drops leading
	    // zeros, so a checksum of 0x0000ABCD comes back as ABCD.
	    FileInputStream inStream = new FileInputStream(filepath);
	    CRC32 crc32 = new CRC32();
	    int cnt;
	    while ((cnt = inStream.read()) != -1) {
	        crc32.update(cnt);
	    }
	    if (inStream != null) inStream.close();
	    return Long.toHexString(crc32.getValue()).toUpperCase();
	}
	/**
	 * 把字节整型转成带单位的MB/KB字符串
	 */
	public static String byte2MB(int inByte) {
		float result = 0;
		String fsize = "";
		BigDecimal big;
	
		if (inByte < 1048576) {    	
			result = inByte / 1024.0f;
			big = new BigDecimal("" + result);
			big = big.setScale(0, BigDecimal.ROUND_HALF_UP);
			fsize = big + "K";
			if ("0K".endsWith(fsize))
				fsize = "1K";
		} else {
			result = inByte / (1024.0f * 1024.0f);
			result = Math.round(result * 10) / 10.0f;
			fsize = result + "M";
		}
		return fsize;
	}	
	
	/**
	 * 安装APK文件
	 */
	public static boolean install(Context context, File file) {
		// Returns true once the install intent is started, not when installation finishes. A null,
		// missing or non-regular file returns false. FLAG_ACTIVITY_NEW_TASK lets a non-activity
		// context start it.
		boolean bInstalled = false;
		
		if (file != null && file.exists() && file.isFile()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			bInstalled = true;
		}
	
		return bInstalled;
	}
}
