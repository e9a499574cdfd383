package com.dralavo.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralavo.LocalApp;

/**
 * Toasts from any thread (posted to the main thread); an empty text shows nothing.
 */
public class ToastUtil {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void makeText(final String text, final int duration) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LocalApp.getInstance(), text, duration).show();
			}
		});
	}

	public static void makeText(int resId, int duration) {
		makeText(LocalApp.getInstance().getString(resId), duration);
	}
}
