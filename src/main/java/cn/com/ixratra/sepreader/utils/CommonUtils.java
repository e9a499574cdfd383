package cn.com.ixratra.sepreader.utils;

/**
 * 通用工具
 */
public class CommonUtils {
	private static long lastClickTime;

	/**
	 * 防止连续点击：距上次点击不到1秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
