/*
 * Exposes native memory-fill and image-to-Bitmap routines through a lazily created singleton;
 * synchronized getInstance keeps concurrent first calls to one instance.
 */
package com.Zaltero.Mobile.Native;

import android.graphics.Bitmap;

public class FnUtil {
	/* Singleton FnUtil instance */
	private FnUtil() {
	}

	private static FnUtil mView;

	/**
	 * Get singleton FnUtil instance
	 */
	public static synchronized FnUtil getInstance() {
		return (mView == null) ? (mView = new FnUtil()) : mView;
	}

	public native int FnMemset(int buf, int ch, int size);

	public native int FnDib2Bitmap(Bitmap bitmap, int imageHandle, int flags);

}
