package cn.com.ixratra.sepreader.utils;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片缓存：按名称保存图片，离开页面时释放
 */
public class ImageCache {
	/** 引导页图片名称的前缀 */
	public static final String INTRODUCE = "introduce";
	private static ImageCache instance;
	private final Map<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>();

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** 释放全部图片 */
	public synchronized void clear() {
		for (Bitmap b : bitmaps.values()) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bitmaps.clear();
	}

	/** 释放引导页的图片 */
	public synchronized void clearIntroduceBitmap() {
		Iterator<Map.Entry<String, Bitmap>> it = bitmaps.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Bitmap> e = it.next();
			if (e.getKey().startsWith(INTRODUCE)) {
				if (e.getValue() != null && !e.getValue().isRecycled()) {
					e.getValue().recycle();
				}
				it.remove();
			}
		}
	}
}
