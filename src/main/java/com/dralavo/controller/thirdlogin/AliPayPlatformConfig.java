/*
 * Describes the Alipay login option for ThirdLoginController: it supplies no SDK platform and its
 * client check always fails, so onCreate always takes the web sign-up path with the configured
 * Alipay URL.
 */
package com.dralavo.controller.thirdlogin;

import cn.sharesdk.framework.Platform;

import com.dralavo.LocalApp;

public class AliPayPlatformConfig implements PlatformConfig {

	@Override
	public Platform getPlatform() {
		return null;
	}

	@Override
	public String getUnionid(Platform platform) {
		return null;
	}

	@Override
	public String getThirdLoginType() {
		return null;
	}
	@Override
	public boolean hasWebLogin() {
		return true;
	}

	@Override
	public String getSignUpUrl() {
		return LocalApp.getInstance().getResourcesInfo().aliSignUpUrl;
	}

	@Override
	public boolean isClientValid(Platform platform) {
		return false;
	}

}
