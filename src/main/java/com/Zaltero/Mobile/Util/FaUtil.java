package com.Zaltero.Mobile.Util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the reader: logging, short toasts, the SD card state listener and the window
 * brightness.
 */
public class FaUtil {
	private static final String TAG = "Fa";

	/** Told the SD card state on start and whenever it changes. */
	public interface sdcardListener {
		void onReceiver(boolean isAvailable, boolean isCanWrite);
	}

	private static final Map<Context, BroadcastReceiver> sdcardReceivers = new HashMap<Context, BroadcastReceiver>();

	public static void v(String msg) {
		android.util.Log.v(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	/** Logs with the calling method's place. */
	public static void te(String msg) {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		String where = trace.length > 1 ? trace[1].getClassName() + "." + trace[1].getMethodName() + ": " : "";
		android.util.Log.e(TAG, where + msg);
	}

	public static void toastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	private static void notifySdcardState(sdcardListener listener) {
		String state = Environment.getExternalStorageState();
		boolean available = Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
		listener.onReceiver(available, Environment.MEDIA_MOUNTED.equals(state));
	}

	/** Tells the listener the current state now, and again on each media broadcast until stopped. */
	public static void startSDCardListener(Context context, final sdcardListener listener) {
		stopSDCardListener(context);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				notifySdcardState(listener);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		context.registerReceiver(receiver, filter);
		sdcardReceivers.put(context, receiver);
		notifySdcardState(listener);
	}

	public static void stopSDCardListener(Context context) {
		BroadcastReceiver receiver = sdcardReceivers.remove(context);
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	/** Sets the window brightness, 0 to 1; a negative value goes back to the system's. */
	public static void FaSetActionBness(Activity activity, float brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: Math.max(0.01f, Math.min(1f, brightness));
		activity.getWindow().setAttributes(lp);
	}

	/** The window brightness, negative while the system's is used. */
	public static float FaGetActionBness(Activity activity) {
		return activity.getWindow().getAttributes().screenBrightness;
	}
}
