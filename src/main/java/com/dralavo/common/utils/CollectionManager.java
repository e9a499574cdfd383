/*
 * Collects client and device details into a string map under five fixed keys: the app version
 * name, the network type and provider from NetWorkUtil, Build.MODEL, and the screen size in
 * pixels.
 */
package com.dralavo.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dralavo.model.entity.CollectionInfoEntity;

import java.util.HashMap;

public class CollectionManager {

	public static final String CLIENTVERSION = "clientVersion";

	public static final String NETWORKTYPE = "networkType";

	public static final String OPERATOR = "operator";

	public static final String PHONEMODEL = "phoneModel";

	public static final String RESOLUTION = "resolution";

	public static HashMap<String, String> getCollectionInfo(Context context) {
		HashMap<String, String> maps = new HashMap<String, String>();
		CollectionInfoEntity collectionInfo = new CollectionInfoEntity();
		// If the package lookup fails, the error is logged and the other fields are still
		// gathered. The version key then holds whatever default clientVersion has in
		// CollectionInfoEntity.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			collectionInfo.clientVersion = packageInfo.versionName;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		NetWorkUtil netWorkUtil = new NetWorkUtil(context);
		collectionInfo.networkType = netWorkUtil.getCurrentNetworkType();
		collectionInfo.operator = netWorkUtil.getProvider();
		collectionInfo.phoneModel = Build.MODEL;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first and is joined to height with a multiplication sign, for example 1080
		// and 1920 give "1080×1920". DisplayMetrics follows the current orientation, so the
		// numbers swap in landscape.
		collectionInfo.resolution = dm.widthPixels + "×" + dm.heightPixels;
		maps.put(CLIENTVERSION, collectionInfo.clientVersion);
		maps.put(NETWORKTYPE, collectionInfo.networkType);
		maps.put(OPERATOR, collectionInfo.operator);
		maps.put(PHONEMODEL, collectionInfo.phoneModel);
		maps.put(RESOLUTION, collectionInfo.resolution);

		return maps;
	}
}
