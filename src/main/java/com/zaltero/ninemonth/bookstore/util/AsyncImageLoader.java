/*
 * Loads bitmaps by URL through three tiers: a shared map of soft references, a directory on
 * external storage, and a download on a pool of ten threads. loadDrawable answers from memory or
 * disk at once, calling the callback and returning the bitmap. Otherwise it returns null and the
 * callback fires later through a Handler. A successful download fills the memory map and then
 * writes a PNG copy to disk.
 */
package com.zaltero.ninemonth.bookstore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zaltero.ninemonth.bookstore.spi.ImageCallbackSpi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

//异步加载服务器图片通用类
public class AsyncImageLoader {
	static final int NUMBER = 10;
	static final int RECYCLE_COUNT = 3;
	static final long RECYCLE_TIME = 1000L;
	static final String CACHE_DIR = Environment.getExternalStorageDirectory()
			+ "/9yue/tmp/";

	static Logger log = Logger.getLogger(AsyncImageLoader.class.getSimpleName());

	/**
	 * Created when the class loads; getIntence hands every caller this one object, so the cache
	 * and the pool are shared.
	 */
	private static AsyncImageLoader INSTANCE = new AsyncImageLoader();

	/**
	 * Soft references let the system reclaim bitmaps under memory pressure; a reclaimed entry
	 * keeps its key but yields null.
	 */
	private Map<String, SoftReference<Bitmap>> imgCache = null;

	private ExecutorService executorService = null;

	private AsyncImageLoader() {

		// 定义一个hashMap(可用于进行圖片緩存)
		imgCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(128);
		// 创建线程池
		executorService = Executors.newFixedThreadPool(NUMBER);

	}

	public static AsyncImageLoader getIntence() {

		return INSTANCE;
	}

	// 参数1为网络路径，参数2为接口回调
	public Bitmap loadDrawable(final String imgUrl,
			final ImageCallbackSpi imgCallback) {
		Bitmap drawable = null;

		if (imgUrl == null) {
			return null;
		}
		// 如果緩存過就會直接從緩存中取出
		if (imgCache.containsKey(imgUrl)) {
			// A key whose bitmap was reclaimed falls through to a fresh download, because the disk
			// lookup sits only in the else branch.
			SoftReference<Bitmap> reference = imgCache.get(imgUrl);
			drawable = reference != null ? reference.get() : null;
			if (drawable != null) {
				imgCallback.imageLoaded(drawable);
				return drawable;
			}
		} else {
			String imgName = Util.replace(imgUrl);
			File cache = new File(CACHE_DIR);
			if (!cache.exists()) {
				cache.mkdirs();
			}
			File[] all = cache.listFiles();
			int len = 0;
			if (all != null && (len = all.length) > 0) {
				for (int i = 0; i < len; i++) {
					if (imgName.equals(all[i].getName())) {
						drawable = BitmapFactory.decodeFile(all[i].getPath());
						// decodeFile returns null for an unreadable file, and the callback then
						// receives null.
						imgCallback.imageLoaded(drawable);
						return drawable;
					}
				}
			}

		}

		// The Handler binds to the calling thread's Looper, so the caller needs one, and
		// imageLoaded runs back on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imgCallback.imageLoaded((Bitmap) message.obj);
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 执行请求操作
				Bitmap bitmap = Util.getServerBitMap(imgUrl);
				log.info("AsyncImageLoader-" + bitmap);
				// 失败时间隔RECYCLE_TIME毫秒重试，最多重试RECYCLE_COUNT + 1次
				if (bitmap == null) {
					int count = 0;
					while (true) {
						try {
							Thread.sleep(RECYCLE_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						bitmap = Util.getServerBitMap(imgUrl);
						if (bitmap != null) {
							break;
						}
						// Traced: after a failed first fetch, the loop passes with count 0, 1 and
						// 2 and breaks at 3, so there are five fetches in all and the log shows 4.
						if (count++ >= RECYCLE_COUNT) {
							break;
						}
					}
					log.info("AsyncImageLoader-" + count);
					log.info("AsyncImageLoader-" + bitmap);
					if (bitmap == null) {
						return;
					}
				}
				// 将返回的数据存入内存缓存
				imgCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));

				// 使用异步机制进行返回网络操作
				Message message = handler.obtainMessage(0, bitmap);
				// Posting before the disk write lets the caller show the bitmap without waiting
				// for PNG compression.
				handler.sendMessage(message);
				File cache = new File(CACHE_DIR);
				if (!cache.exists()) {
					cache.mkdirs();
				}
				String imgName = Util.replace(imgUrl);
				File img = new File(CACHE_DIR + imgName);
				if (!img.exists()) {
					try {
						img.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(img);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// 文件大小为0
				if (img.length() == 0) {
					img.delete();
					imgCache.remove(imgUrl);
				}
			}

		};
		// 将线程提交到线程池
		executorService.submit(thread);
		return null;

	}
}
