/*
 * Fills a CollectionInfo with device facts: the app's version name, the network type and provider
 * from NetWorkUtil, Build.MODEL and the screen resolution. The five string constants match the
 * names of those info fields.
 */
package cn.com.ixratra.sepreader.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.com.ixratra.sepreader.bean.CollectionInfo;
import cn.com.ixratra.sepreader.http.LogUtil;

public class CollectionManager {
	public final static String CLIENTVERSION = "clientVersion";
	public final static String PHONEMODEL = "phoneModel";
	public final static String OPERATOR = "operator";
	public final static String RESOLUTION = "resolution";
	public final static String NETWORKTYPE = "networkType";

	/**
	 * 获取收集信息
	 * 
	 * @return CollectionInfo 收集信息
	 */
	public static CollectionInfo getCollectionInfo(Context mContext) {

		CollectionInfo int_Info = new CollectionInfo();
		// A failed package lookup is logged and leaves clientVersion unset; the other fields are
		// still filled.
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			int_Info.clientVersion = pi.versionName;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		NetWorkUtil nwu = new NetWorkUtil(mContext);

		int_Info.networkType = nwu.getCurrentNetworkType();
		int_Info.operator = nwu.getProvider();
		int_Info.phoneModel = Build.MODEL;
		DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		// The resolution is the width then the height in pixels for the current orientation, e.g.
		// 1080×1920.
		int_Info.resolution = width + "×" + height;

		return int_Info;
	}

}
