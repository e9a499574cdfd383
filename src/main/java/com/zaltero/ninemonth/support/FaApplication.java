/*
 * Application subclass that sets the service URL at startup and owns a provider service with one
 * provider registered on it, both held in static fields. The start and stop calls do nothing until
 * initProvider has run, because they skip work while the service is null. A user object from
 * UserFactory answers the provider's bookmark time and name requests.
 */
package com.zaltero.ninemonth.support;

import android.app.Application;

import com.JoyReading.R;
import com.Zaltero.Mobile.Util.Provider.FaProviderService;
import com.zaltero.ninemonth.util.HttpUtil;

public class FaApplication extends Application {
	private static FaProviderSupport 	mProvider 			= null;
	private static FaProviderService 	mProviderService 	= null;
	public static final String HELP_1 = "HELP_1";
	public static final String HELP_2 = "HELP_2";
	public static final String HELP_3 = "HELP_3";
	public static final String HELP_4 = "HELP_4";
	public static final String HELP_5 = "LASTBOOK";
	public static final String HELP_6 = "HELP_6";

	/** Points the service requests at the server the settings name. */
	@Override
	public void onCreate() {
		super.onCreate();
		HttpUtil.httpurl = getString(R.string.serviceservletURL) + "?version=1.0&cryptoType=";
	}
	
	public void initProvider() {
		// The anonymous listener below captures this user, so every bookmark request from the
		// provider is delegated to it.
		final UserFactory.IUser mBaidu = UserFactory.productBaidu(this);
		mProvider 	= new FaProviderSupport(this);
		mProvider.setBookmarkInfoLis(new FaProviderSupport.IFaGetBookmarkInfo() {
			@Override
			public String bo_GetBookmarkTime() {
				return mBaidu.bo_GetBookmarkTime();
			}

			@Override
			public String bo_GetBookmarkName(int nPageIndex) {
				return mBaidu.bo_GetBookmarkName(nPageIndex);
			}
		});
		
		mProviderService = new FaProviderService(this);
		mProviderService.addServiceable(mProvider);
	}
	
	public boolean isProviderRunning() {
		return mProviderService != null && mProviderService.isRunningService();
	}
	
	public FaProviderSupport getProviderSupport() {
		return mProvider;
	}
	
	public void startProviderService() {
		// The running-state check keeps repeated calls from starting the service twice;
		// stopProviderService closes it only when it is running.
		if (mProviderService != null && !mProviderService.isRunningService())  {
			mProviderService.startService();
		}
	}
	
	public void stopProviderService() {
		if (mProviderService != null && mProviderService.isRunningService())  {
			mProviderService.closeService();
		}
	}
}
