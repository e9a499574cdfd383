package com.zaltero.ninemonth.dao.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltero.ninemonth.AppUpdateData;
import com.zaltero.ninemonth.bookstore.cache.CacheManager;
import com.zaltero.ninemonth.bookstore.cache.TypeFlag;
import com.zaltero.ninemonth.userinfo.ImageCacheCollection;
import com.zaltero.ninemonth.userinfo.services.RequestData;
import com.zaltero.ninemonth.util.HttpUtil;

/**
 * Started by the shelf at each start: fetches the reader's configuration (the store's OPDS root
 * and hot search words, which the store waits for through ImageCacheCollection.result: 1 got,
 * 2 none given, 3 no answer), records the app version and keeps what the server says of a new
 * one in the "updata" preferences, and caches the login screen's ad.
 */
public class UpdataThread extends Thread {

	private Context context;

	private AppUpdateData updateData;

	public UpdataThread(Context context, AppUpdateData updateData) {
		this.context = context;
		this.updateData = updateData;
	}

	@Override
	public void run() {
		RequestData requestData = RequestData.getInstance();
		ImageCacheCollection collection = ImageCacheCollection.getInstance();

		String configure = requestData.getClientReaderConfigure();
		if (configure == null) {
			ImageCacheCollection.result = 3;
		} else {
			String opdsRootUrl = HttpUtil.getValueByNode(configure, "opdsRootUrl>");
			String hotKeyword = HttpUtil.getValueByNode(configure, "searchHotKeyword>");
			if (opdsRootUrl == null || "".equals(opdsRootUrl)) {
				ImageCacheCollection.result = 2;
			} else {
				collection.addSystemCache("opdsRootUrl", opdsRootUrl);
				collection.addSystemCache("searchHotKeyword", hotKeyword);
				ImageCacheCollection.result = 1;
			}
		}

		String updataInfo = requestData.getUpdataInfo(updateData);
		if (updataInfo != null && "T".equals(HttpUtil.getValueByNode(updataInfo, "isSuccess>"))
				&& HttpUtil.getValueByNode(updataInfo, "appPath>") != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("updata",
					Context.MODE_PRIVATE).edit();
			editor.putString("updatappVersion", HttpUtil.getValueByNode(updataInfo, "version>"));
			editor.putString("appPath", HttpUtil.getValueByNode(updataInfo, "appPath>"));
			editor.putString("appSize", HttpUtil.getValueByNode(updataInfo, "appSize>"));
			editor.putString("newVersionInstruction",
					HttpUtil.getValueByNode(updataInfo, "newVersionInstruction>"));
			editor.putString("updatatime", HttpUtil.getValueByNode(updataInfo, "updatatime>"));
			editor.commit();
		}

		String[] ads = requestData.getads("loginLocation").split("<ads>");
		if ("T".equals(ads[0])) {
			CacheManager.writeToCache(TypeFlag.FLAG_ADSLOGIN, ads);
		}
	}
}
