/*
 * Keeps one shared task service for the app, created from the first Activity passed to
 * getInstance. At construction it records screen, device and app-version details. Tasks are posted
 * with one of the Priority constants, and Configure holds static library and display settings.
 */
package com.Zaltero.Mobile;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.Zaltero.Mobile.Task.EMBService;

public class ZalteroContext extends EMBService
{
	public static final int Priority_Normal = 0;
	public static final int Priority_Low = 1;
	public static final int Priority_High = 2;

	private static ZalteroContext self = null;
	
	private ZalteroContext(Activity activity)
	{
		super(activity);
		initDeviceInfo(activity);
	}
	/**
	 * The first call's activity builds the instance; later calls return that instance and ignore
	 * their argument.
	 */
	public static ZalteroContext getInstance(Activity activity)
	{
		if(self == null)
		{
			self = new ZalteroContext(activity);
		}
		return self;
	}
	 
	public static  class Configure
	{
		/**
		 * 1024 * 1024 * 20, that is 20,971,520.
		 */
		public static int libsize = 1024 * 1024 * 20;
		public static int libtype = 1;
		public static int document_background_color = 0xffffffff;
		public static final int page_thumbnail_width=400;			
		public static final int page_thumbnail_max_height = 3000;	
	}
	private DeviceInfo  deviceinfo = null;
	/**
	 * With a null activity nothing is read, and getDeviceInfo returns null.
	 */
	private  void initDeviceInfo(Activity activity)
	{
		if(activity != null)
		{
			Display display = activity.getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			int width  = display.getWidth();
			int dislong = 0;
			int disshort = 0;
			// Orders the display sides so the long side is recorded in either orientation; a
			// square screen gives width for both.
			if(height > width)
			{
				dislong = height;
			}
			else
			{
				dislong = width;
			}
			if(height < width)
			{
				disshort = height;
			}
			else
			{
				disshort = width;
			}
			TelephonyManager mTelephonyMgr
				= (TelephonyManager)activity.getSystemService(Activity.TELEPHONY_SERVICE);
			String imei = mTelephonyMgr.getDeviceId();
			PackageManager pm = activity.getPackageManager();
			PackageInfo packageinfo = null;
			String packagename = activity.getApplicationInfo().packageName;
			int versioncode = 0;
			String versionname = new String("0.0.0");
			// If the package cannot be found, version code 0 and name "0.0.0" are kept.
			try
			{
				packageinfo = pm.getPackageInfo(packagename, 0);
				versioncode = packageinfo.versionCode;
				versionname = packageinfo.versionName;
			} catch (PackageManager.NameNotFoundException e)
			{
			}
			deviceinfo = new DeviceInfo();
			deviceinfo.android_system_version = Build.VERSION.SDK_INT;
			deviceinfo.devicelongsize = dislong;
			deviceinfo.deviceshortsize = disshort;
			deviceinfo.imei = imei;
			deviceinfo.app_version = versioncode;
			deviceinfo.app_versionname = versionname;
		}
	}
	public DeviceInfo getDeviceInfo()
	{
		return deviceinfo;
	}
	public  class DeviceInfo
	{
		int  android_system_version;
		int  devicelongsize;
		int  deviceshortsize;
		String imei;
		int    app_version;
		String app_versionname;
		public int getDeviceLongsize()
		{
			return devicelongsize;
		}
		public int getDeviceShortSize()
		{
			return deviceshortsize;
		}
		/**
		 * True for platform API level 8 or higher.
		 */
		public boolean systemAbove2_2()
		{
			return android_system_version >= 8;
		}
		public String getIMEI()
		{
			return imei;
		}
	}
}
