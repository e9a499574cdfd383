/*
 * Describes the WeChat login option backed by the ShareSDK Wechat platform. It has no web
 * fallback, so when the client check fails ThirdLoginController reports the platform name instead;
 * otherwise the passport URL uses the "weixin" segment and the stored unionid.
 */
package com.dralavo.controller.thirdlogin;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class WechatPlatformConfig implements PlatformConfig {

	@Override
	public Platform getPlatform() {
		return ShareSDK.getPlatform(Wechat.NAME);
	}
	@Override
	public String getUnionid(Platform platform) {
		// Reads unionid from the platform's stored data after login; if it is absent,
		// concatenation yields "unionid=null".
		String unionid = platform.getDb().get("unionid");
		return "unionid=" + unionid;
	}
	@Override
	public String getThirdLoginType() {
		return "weixin";
	}

	@Override
	public boolean isClientValid(Platform platform) {
		return platform.isClientValid();
	}
	@Override
	public boolean hasWebLogin() {
		return false;
	}
	@Override
	public String getSignUpUrl() {
		return null;
	}
	
	
}
