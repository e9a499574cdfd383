/*
 * Describes the Sina Weibo login option backed by the ShareSDK SinaWeibo platform. With the client
 * installed, ThirdLoginController logs in through the SDK and builds the passport URL with the
 * "weibo" segment and a userid parameter; otherwise it falls back to the configured Weibo sign-up
 * URL.
 */
package com.dralavo.controller.thirdlogin;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dralavo.LocalApp;

public class WeiboPlatformConfig implements PlatformConfig {
	@Override
	public String getThirdLoginType() {
		return "weibo";
	}

	@Override
	public String getUnionid(Platform platform) {
		// The id is read from the "userID" key but sent as the lowercase "userid" parameter; a
		// missing value becomes "userid=null".
		String unionid = platform.getDb().get("userID");
		return "userid=" + unionid;
	}

	@Override
	public Platform getPlatform() {
		return ShareSDK.getPlatform(SinaWeibo.NAME);
	}

	@Override
	public boolean hasWebLogin() {
		return true;
	}

	@Override
	public String getSignUpUrl() {
		return LocalApp.getInstance().getResourcesInfo().sinaSignUpUrl+"&channel=9yue";
	}

	@Override
	public boolean isClientValid(Platform platform) {
		return platform.isClientValid();
	}

}
