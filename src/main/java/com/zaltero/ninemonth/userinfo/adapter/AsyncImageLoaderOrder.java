/*
 * Waits on a background thread until the cache holds an entry for FLAG_ADSLOGIN, checking once a
 * second. It then decodes the Base64 image stored there and delivers the bitmap to a callback on
 * the caller's thread. loadDrawable creates the Handler and starts the worker loop, and getBitmap
 * returns true while the entry is missing. The entry's URL is kept in the url field, which the
 * Handler passes on with the bitmap.
 */
package com.zaltero.ninemonth.userinfo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zaltero.ninemonth.bookstore.cache.CacheManager;
import com.zaltero.ninemonth.bookstore.cache.TypeFlag;
import com.zaltero.ninemonth.bookstore.util.AsyncImageLoader;
import com.zaltero.ninemonth.userinfo.ImageCacheCollection;
import com.zaltero.ninemonth.userinfo.impl.AdsImageCallbackImpl;
import com.zaltero.ninemonth.userinfo.services.RequestData;
import com.zaltero.ninemonth.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Logger;

public class AsyncImageLoaderOrder {

	/**
	 * Written by the worker from the cached entry before the message is sent, so handleMessage
	 * sees the URL that came with the bitmap.
	 */
	private String url;
	private RequestData data = RequestData.getInstance();
	private ImageCacheCollection collection = ImageCacheCollection.getInstance();
	static Logger log = Logger.getLogger(AsyncImageLoader.class.getSimpleName());

	public Bitmap loadDrawable(final String type, final AdsImageCallbackImpl imgCallback) {

		// Created on the calling thread, so that thread needs a Looper, and imageLoaded runs
		// there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				imgCallback.imageLoaded((Bitmap) msg.obj, url);
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {

				boolean again = true;
				while (again) {

					again = getBitmap(type, handler);
				}
			}
		};

		thread.start();
		return null;
	}

	public boolean getBitmap(String type, Handler handler) {

		boolean again = false;
		boolean exist = CacheManager.checkCache(TypeFlag.FLAG_ADSLOGIN);
		if (exist) {
			// Index 1 is used as the URL and index 2 as the Base64 image bytes.
			String[] result = (String[]) CacheManager.readFromCache(TypeFlag.FLAG_ADSLOGIN);
			url = result[1];
			Base64.decode(result[2]);
			InputStream input = new ByteArrayInputStream(Base64.decode(result[2]));
			Bitmap drawable = BitmapFactory.decodeStream(input);
			Message message = handler.obtainMessage(0, drawable);
			handler.sendMessage(message);
			return again;

		} else {
			try {
				// While the entry is absent the worker sleeps one second and asks to be called
				// again, so it keeps polling until the entry appears.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			again = true;
			return again;
		}

	}

}
