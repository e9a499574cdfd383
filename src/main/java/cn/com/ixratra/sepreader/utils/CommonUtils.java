package cn.com.ixratra.sepreader.utils;

public class CommonUtils {

	private static long lastClickTime;

	/** True when this click comes less than half a second after the last one. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}
}
