/*
 * Downloads a bitmap on a background thread, retrying every two seconds while the download yields
 * nothing, then caches it under the current user's name and passes it to a callback. loadDrawable
 * creates a Handler and starts the worker. The worker loops on getBitmap, whose result says
 * whether to retry, and getBitmap posts the bitmap to that Handler.
 */
package com.zaltero.ninemonth.userinfo.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.zaltero.ninemonth.bookstore.util.AsyncImageLoader;
import com.zaltero.ninemonth.bookstore.util.WriteLog;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.userinfo.ImageCacheCollection;
import com.zaltero.ninemonth.userinfo.impl.AdsImageCallbackImpl;
import com.zaltero.ninemonth.util.HttpUtil;

import java.lang.ref.SoftReference;
import java.util.logging.Logger;

public class AsyncImageLoaderInfo {

	private ImageCacheCollection imageCacheCollection = ImageCacheCollection.getInstance();
	private User user = User.getInstance();
	private String url;
	static Logger log = Logger.getLogger(AsyncImageLoader.class.getSimpleName());
	
	public Bitmap loadDrawable(final String url, final AdsImageCallbackImpl imgCallback) {

		// Created on the calling thread, so that thread needs a Looper, and the callback runs
		// there rather than on the worker.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				imgCallback.imageLoaded((Bitmap) msg.obj,url);
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {

				// Logs and waits before each attempt, including the first one
				boolean again = true;
				while (again) {
					WriteLog.writeLog("获取用户头像失败");
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					again = getBitmap(url, handler);
				}
			}
		};

		thread.start();
		// The bitmap arrives only through imgCallback, and the return value is always null.
		return null;
	}

	public boolean getBitmap(String url, Handler handler) {

		if (url != null) {
			Bitmap drawable = HttpUtil.getBitmapFromInputStreat(url);
			boolean again = false;
			// A null bitmap is the only case that asks for a retry, while a null url ends the loop
			// at once.
			if (drawable == null) {
				again = true;
				return again;
			}
			SoftReference<Bitmap> sbitmap = new SoftReference<Bitmap>(drawable);
			// Without a username nothing is cached or posted, so the callback never fires.
			if (user.getUsername() != null) {
				imageCacheCollection.addImageItem(user.getUsername(), sbitmap);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
			return again;
		}

		return false;
	}
}
