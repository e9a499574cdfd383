/*
 * Application subclass that logs process creation and low-memory callbacks, then passes them on to
 * the framework.
 */
package com.Zaltero.Mobile.PDF.Main;

import android.app.Application;
import android.util.Log;

public class FApplication extends Application {
	@Override
	public void onCreate() {
		Log.v("", "system create");
		super.onCreate();
	}
	@Override
	public void onLowMemory() {
		Log.v("", "system on low memory");
		super.onLowMemory();
	}
}
