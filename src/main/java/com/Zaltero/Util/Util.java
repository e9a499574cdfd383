package com.Zaltero.Util;

import android.graphics.Rect;

/**
 * Small geometry helpers of the SDK.
 */
public class Util {
	/** Whether the point lies in the rectangle, its edges included. */
	public static boolean pointInRect(int x, int y, Rect r) {
		return r != null && x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
	}
}
