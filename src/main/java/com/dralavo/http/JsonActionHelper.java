/*
 * Runs the passport signup-code HTTP calls and an image download, each on a new background thread,
 * and reports the result through a NetCallback on the calling Activity's UI thread. Each request
 * method builds a URL from the passport host and tries it up to three times. A non-empty JSON body
 * is turned into a BaseHttpJsonModel, and the outcome goes to success, cancel or error, the only
 * paths to the callback. Those three drop the result when the Activity is null or finishing.
 * Because they cast the context, it must be an Activity.
 */
package com.dralavo.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.JoyReading.R;
import com.google.gson.Gson;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.http.core.HttpUrlRequest;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpJsonModel;

import java.util.concurrent.Executors;

public class JsonActionHelper {
	// The passport host is a setting (R.string.dra_passportURL, no trailing '/': the paths start with one).
	public static final String API=LocalApp.getInstance().getString(R.string.dra_passportURL);
	public static final  String GETPICVERIFYCODE = API + "/verifyCode";
	public static final  String WINXUANAPI = API;
	
	private static JsonActionHelper mJsonActionHelper = null;

	private JsonActionHelper() {
	}

	/**
	 * Created on first call. Every caller shares this one instance.
	 */
	public static JsonActionHelper getInstance() {
		if (mJsonActionHelper == null)
			mJsonActionHelper = new JsonActionHelper();
		return mJsonActionHelper;
	}
	/**
	 * Reports a failure with a fixed message unless errorCode equals "0". A null errorCode counts
	 * as not "0", so the request methods' cancel(context, null, ...) always fails the callback
	 * while the Activity is alive.
	 */
	public void cancel(Context context, String errorCode, final NetCallback netCallback) {
		if (!TextUtils.equals("0", errorCode)) {
			Activity activity = (Activity) context;
			if (activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						netCallback.onFail("访问错误");
					}
				});
			}
		}
	}

	/**
	 * Forwards the exception's message as the failure text; getMessage may return null.
	 */
	public void error(Context context, final NetCallback netCallback,
			final Exception e) {
		Activity activity = (Activity) context;
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					netCallback.onFail(e.getMessage());
				}
			});
		}
	}

	public void success(Context context, final NetCallback netCallback,
			final Object obj) {
		Activity activity = (Activity) context;
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					netCallback.onSuccess(obj);
				}
			});
		}
	}
	
	public void sendMobileCode(final Context context,final String cookie,final String mobileCode,final String code,final NetCallback netCallback) {
		// Both values are URL-encoded so characters such as '&' or '+' in them cannot split or
		// alter the query.
		final String loginUrl = JsonActionHelper.API + "/sept/signup/code?mobile=" + Uri.encode(mobileCode) +"&code="+Uri.encode(code);
		
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				
				int tryCount = 0;
				// only an exception triggers another attempt
				while (tryCount < 3) {
					// Any exception is retried, including a Gson parse failure on a non-empty
					// body. Attempts 0 and 1 only count up; attempt 2 calls error and raises
					// tryCount to 3, which ends the loop.
					try {
						
						String data = HttpUrlRequest.doGet(loginUrl,cookie);
						LogUtil.e("data="+data);
						if (!TextUtils.isEmpty(data)) {
							Gson gson = new Gson();
							BaseHttpJsonModel  jsonModel = gson.fromJson(data,BaseHttpJsonModel.class);
							tryCount = 3;
								success(context, netCallback, jsonModel);
						} else {
							// An empty body is not retried: it fails the callback once, and the
							// break below ends the loop.
							cancel(context, null, netCallback);
						}
						break;
					} catch (Exception e) {
						// error 还是cancel之类的操作
						if (tryCount == 2)
							error(context, netCallback, e);
						tryCount++;
					}
				}
				
			}
		});
		
	}
	
	public void verifyMobileCode(final Context context,final String mobileCode,final String code,final NetCallback netCallback) {
		final String url = JsonActionHelper.API + "/sept/signup/code/verify?mobile=" + Uri.encode(mobileCode) +"&code="+Uri.encode(code);//验证
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				
				int tryCount = 0;
				// Same three-attempt flow as sendMobileCode, but the GET carries no cookie.
				while (tryCount < 3) {
					try {
						
						String data = HttpUrlRequest.doGet(url);
						LogUtil.e("data="+data);
						if (!TextUtils.isEmpty(data)) {
							Gson gson = new Gson();
							BaseHttpJsonModel  jsonModel = gson.fromJson(data,BaseHttpJsonModel.class);
							tryCount = 3;
								success(context, netCallback, jsonModel);
						} else {
							cancel(context, null, netCallback);
						}
						break;
					} catch (Exception e) {
						// error 还是cancel之类的操作
						if (tryCount == 2)
							error(context, netCallback, e);
						tryCount++;
					}
				}
				
			}
		});
		
	}
	
	public void downloadBitmap(final Context context, final String url,
			final NetCallback netCallback) {
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				int tryCount = 0;
				while (tryCount < 3) {
					try {
						Bitmap bm = HttpUrlRequest.doGetBitmap(url);
						// A null bitmap is not retried and reaches no callback at all; the loop
						// just breaks.
						if (null != bm) {
							tryCount = 3;
							success(context, netCallback, bm);
						}
						break;
					} catch (Exception e) {
						// error 还是cancel之类的操作
						if (tryCount == 2) {
							error(context, netCallback, e);
						}
						tryCount++;
					}
				}
			}
		});
	}
}
