/*
 * Plain holder filled by AppUpdate.getDeviceInfo; fields start as empty strings and OSType is
 * fixed to android.
 */
package com.zaltero.ninemonth;

public class AppUpdateData {
	public String CurAppVersion 	= "";
	public String DeviceBrand 		= "";	
	public final String OSType 		= "android";
	public String OSVersion 		= "";	
	public String DeviceType 		= "";
	public String DeviceID 			= "";
	public String Resolustion 		= "";
}
