/*
 * Launches the system installer for an APK path and gathers device details into an AppUpdateData.
 * run stores the path and calls Update only when the path is non-empty and a context exists.
 * Update then sends an ACTION_VIEW intent typed as an Android package archive. getDeviceInfo fills
 * brand, model, OS version, an id from DeviceUuidFactory, this app's version name and, unless
 * bServer is set, the screen size.
 */
package com.zaltero.ninemonth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class AppUpdate
{
	private String 	m_PackagePath 		= "";		//apk路径
	private Context m_Context 			= null;

	private int m_userResult;
	public AppUpdate(Context context)
	{
		m_Context 		= context;
		m_userResult	= 0;
	}
	
	/*
	 * @param PackagePath 	: 安装包路径
	 * @return int			: 0 成功 其他 失败									     	
	 */
	public int run(String PackagePath)
	{
		m_PackagePath = PackagePath;
		
		// Returns -1 without starting anything on an empty path or a null context, and 0 once the
		// install activity has been started.
		if(m_PackagePath.equals("") || m_Context == null)
		{
			return -1;
		}
		else
		{
			Update();
			
			return 0;
		}
	}
	
	/*
	 * 获取当前系统参数 
	 */
	public AppUpdateData getDeviceInfo(boolean bServer) throws UnsupportedEncodingException{
				
		AppUpdateData DeviceInfo = new AppUpdateData();
		if (m_Context == null) {
			// With no context the caller gets the holder with its empty-string defaults.
			return DeviceInfo;
		}
		
		TelephonyManager tm = (TelephonyManager) m_Context.getSystemService(Context.TELEPHONY_SERVICE);
		DeviceInfo.DeviceBrand = Build.BRAND;
		DeviceUuidFactory uuid = new DeviceUuidFactory(m_Context);
		DeviceInfo.DeviceID = uuid.getDeviceUuid().toString();
		
		DeviceInfo.DeviceType = Build.MODEL;
		DeviceInfo.OSVersion = "Android " + Build.VERSION.RELEASE;
		
		List<PackageInfo> paklist = m_Context.getPackageManager().getInstalledPackages(0);  
        // Finds this app's own entry among the installed packages; if none matches, CurAppVersion
        // stays empty.
        for(int i = 0; i < paklist.size(); i++){
            PackageInfo pak = paklist.get(i);
		    if (pak.packageName.equals(m_Context.getPackageName()))
		    {
		    	DeviceInfo.CurAppVersion = pak.versionName;
		    	break;
		    }
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		// For non-server use the context is cast to Activity to read display metrics, so it must
		// be an Activity here; a 1080 by 1920 screen gives "1080*1920".
		if (!bServer)
		{
			((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			DeviceInfo.Resolustion = String.valueOf(dm.widthPixels) + "*" + String.valueOf(dm.heightPixels);
		}
		
		return DeviceInfo;
	}
	
	/**
	* 安装新的安装包
	*/
	private void Update() 
	{
		if (m_PackagePath.equals("") || m_Context == null) {
			return;
		}
		Uri apkUri = Uri.fromFile(new File(m_PackagePath));
		Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type is what routes the view intent to the installer.
		installApkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		m_Context.startActivity(installApkIntent);
	}

	/**
	 * Formats the file's last-modified time as yyyy-MM-dd in the default time zone; a missing file
	 * reports 0, giving the epoch date.
	 */
	private String GetDate(String NewVersionFileName) {
		File newVersionApkFile = new File(NewVersionFileName);
		long time = newVersionApkFile.lastModified();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		java.sql.Date d = new Date(time);
		return formatter.format(d);
	}
}
