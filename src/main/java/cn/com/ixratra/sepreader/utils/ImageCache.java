/*
 * Process-wide singleton with two bitmap maps; clearIntroduceBitmap empties only the guide-page
 * map, clear empties both, and both lock the instance.
 */
package cn.com.ixratra.sepreader.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory: the guide pages' and the others; the clear methods recycle them.
 */
public class ImageCache {

	private static final ImageCache INSTANCE = new ImageCache();
	private final Map<String, Bitmap> introduce = new HashMap<String, Bitmap>();
	private final Map<String, Bitmap> others = new HashMap<String, Bitmap>();

	public static ImageCache getInstance() {
		return INSTANCE;
	}

	public synchronized void clearIntroduceBitmap() {
		recycle(introduce);
	}

	public synchronized void clear() {
		recycle(others);
		recycle(introduce);
	}

	private static void recycle(Map<String, Bitmap> map) {
		for (Bitmap b : map.values()) {
			// Null or already-recycled entries are skipped, then the map is emptied so no recycled
			// bitmap stays reachable through it.
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		map.clear();
	}
}
