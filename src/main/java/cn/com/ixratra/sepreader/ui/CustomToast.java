/*
 * Shows hints through one shared Toast: a new call replaces the text of the one on screen and
 * restarts its hide timer.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 不叠加的提示：新提示替换还在显示的提示，duration毫秒后消失
 */
public class CustomToast {
	private static Toast mToast;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static final Runnable r = new Runnable() {
		public void run() {
			if (mToast != null) {
				mToast.cancel();
			}
		}
	};

	public static void showToast(Context mContext, String text, int duration) {
		// Dropping the pending cancel lets the new text stay for its full duration in
		// milliseconds.
		mHandler.removeCallbacks(r);
		if (mToast != null) {
			mToast.setText(text);
		} else {
			mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		mHandler.postDelayed(r, duration);
		mToast.show();
	}
}
