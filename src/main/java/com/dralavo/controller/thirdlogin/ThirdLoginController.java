/*
 * Drives a third-party login. onCreate takes a PlatformConfig and either hands listeners a web
 * sign-up URL, tells them the platform's client is unavailable, or starts a ShareSDK user-info
 * request with this object as callback. The SDK callbacks end the loading state, and on success a
 * passport login URL is built from the stored token, nickname and platform id fragment and passed
 * to onComplete listeners. mPlatformConfig is set in onCreate and read back in onComplete, so
 * onCreate must run first. parseThirdPartyXml separately checks and decodes a semicolon-separated
 * server reply.
 */
package com.dralavo.controller.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.JoyReading.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.EncodeUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.base.BaseController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

	/** 三方登录功能基础类 */
	public class ThirdLoginController extends BaseController implements PlatformActionListener {
		/**
		 * Config from the last onCreate call; onComplete reads the login type and id fragment from
		 * it.
		 */
		private PlatformConfig mPlatformConfig;
		
		/**
		 * Callbacks for views observing a login; every notify method casts each registered
		 * listener to this type, so all listeners on this controller must implement it.
		 */
		public interface ThirdLoginListener {
			public void onComplete(String params);

			public void clientValid(String platformName);

			public void webLogin(String url);

			public void loginLoading();

			public void loginComplete();

		}
		
		public void notifyOnComplete(String params) {
			for (IBaseListener listener : mListeners) {
				((ThirdLoginListener) listener).onComplete(params);
			}
		}

		public void notifyClientValid(String platformName) {
			for (IBaseListener listener : mListeners) {
				((ThirdLoginListener) listener).clientValid(platformName);
			}
		}

		public void notifyLoginLoading() {
			for (IBaseListener listener : mListeners) {
				((ThirdLoginListener) listener).loginLoading();
			}
		}

		public void notifyLoginComplete() {
			for (IBaseListener listener : mListeners) {
				((ThirdLoginListener) listener).loginComplete();
			}
		}

		public void notifyWebLoginValid(String url) {
			for (IBaseListener listener : mListeners) {
				((ThirdLoginListener) listener).webLogin(url);
			}
		}

		
	    /**
	     * When isClientValid is false and hasWebLogin is false, platform.getName() is read, so
	     * such a config must return a non-null platform.
	     */
	    public void onCreate(PlatformConfig config) {
	    	mPlatformConfig = config;
	        Platform platform = config.getPlatform();
	 
	        if (!config.isClientValid(platform)) {
	        	if(config.hasWebLogin()){
	        		notifyWebLoginValid(config.getSignUpUrl());
	        	}else{
	        		notifyClientValid(platform.getName());
	        	}
	        } else {
	        	// Registers this controller before showUser so the SDK's onComplete, onError or
	        	// onCancel reach it; listeners are then told loading has begun.
	        	platform.setPlatformActionListener(this);
	        	/** 使用客户端登录 */
	        	platform.SSOSetting(false);
	        	platform.showUser(null);
	        	notifyLoginLoading();
	        }
	    }

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			// Ends the loading state first. For Weibo the result reads like
			// <passport>/weibo/jiuyue?returnUrl=...&token=<encoded>&userid=<id>&nickname=<encoded>&channel=9yue.
			notifyLoginComplete();
			String nickName = platform.getDb().get("nickname");
			String token = platform.getDb().get("token");
			
			final StringBuffer loginBuffer = new StringBuffer();
			// The passport host is a setting (R.string.dra_passportURL).
			loginBuffer.append(LocalApp.getInstance().getString(com.JoyReading.R.string.dra_passportURL)).append("/");
			loginBuffer.append(mPlatformConfig.getThirdLoginType()).append("/jiuyue").append("?");
			loginBuffer.append("returnUrl=http://provider.reader.example/provider&");
			loginBuffer.append("token="+encodeParam(token)+"&");
			// The config returns a ready key=value fragment, so it is appended without encoding,
			// unlike token and nickname.
			loginBuffer.append(mPlatformConfig.getUnionid(platform)+"&");
			loginBuffer.append("nickname="+encodeParam(nickName)+"&");
			loginBuffer.append("channel=9yue");
			
			// The SDK's stored account is cleared only after token, nickname and id have been read
			// from it.
			if (platform.isAuthValid()) {
				platform.removeAccount(true);
			}
			
			notifyOnComplete(loginBuffer.toString());
			
		}

		/**
		 * Encodes as UTF-8 form data; a null value becomes the text "null" through String.valueOf.
		 * UTF-8 is a standard Java charset, so the fallback branch is not reached in practice.
		 */
		private static String encodeParam(String value) {
			try {
				return URLEncoder.encode(String.valueOf(value), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return String.valueOf(value);
			}
		}

		/**
		 * Errors and cancels only end the loading state; no listener receives a result.
		 */
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			notifyLoginComplete();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			notifyLoginComplete();
		}
		
		/**
		 * Expects a reply like "x:<userkey>;y:<sign>": it is trimmed, split on ';', then each of
		 * the first two parts on ':'; the labels before the colons are ignored. Returns the
		 * Base64-decoded userkey only when sign equals EncodeUtil.getMD5WithKey(userkey). Empty,
		 * one-part or blank values show a login-failure toast and return null; a sign mismatch
		 * returns null with no toast.
		 */
		public static String parseThirdPartyXml(Context mContext, String response) {
			
			String result = null;

			if (TextUtils.isEmpty(response)) {
				ToastUtil.makeText(mContext.getString(R.string.err_login_fail), Toast.LENGTH_SHORT);
			} else {

				String userkey = null;
				String sign = null;

				String[] usersplit = response.trim().split(";");
				if (usersplit.length > 1) {

					String[] userkeys = usersplit[0].split(":");
					if (userkeys.length > 1) {
						userkey = userkeys[1];
					}

					String[] signs = usersplit[1].split(":");
					if (signs.length > 1) {
						sign = signs[1];
					}

					if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(userkey)) {
						ToastUtil.makeText(mContext.getString(R.string.err_login_fail), Toast.LENGTH_SHORT);
					} else {
						if (sign.equals(EncodeUtil.getMD5WithKey(userkey))) {
							// new String(byte[]) is given no charset, so the platform default
							// charset decodes the bytes.
							result = new String(EncodeUtil.decBase64(userkey));

						}
					}

				} else {
					ToastUtil.makeText(mContext.getString(R.string.err_login_fail), Toast.LENGTH_SHORT);
				}
			}
			return result;
		}
		
		//调用sdk提供的方法获取信息
		void getQQuserInfo(Activity activity) {

			// Requests the QQ profile using the token held by the app's Tencent instance; the
			// results are only logged, and nothing is returned or passed to listeners.
			QQToken mQQAuth = LocalApp.getInstance().mTencent.getQQToken();
			UserInfo info = new UserInfo(activity.getApplicationContext(), mQQAuth);
			info.getUserInfo(new IUiListener() {
				@Override
				public void onComplete(Object response) {
					try {
						// Casts the response to JSONObject; a missing nickname or gender key
						// throws JSONException, which is caught and printed.
						LogUtil.v("用户名", ((JSONObject) response).getString("nickname"));
						Log.v("用户姓名", ((JSONObject) response).getString("gender"));
						LogUtil.e("UserInfo", response.toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(UiError uiError) {
					LogUtil.e("UserInfo", "onError");
				}

				@Override
				public void onCancel() {
					LogUtil.e("UserInfo", "onCancel");
				}
			});
		}
	}
