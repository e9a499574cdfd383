/*
 * Describes the QQ login option: isClientValid always returns false and hasWebLogin true, so
 * ThirdLoginController.onCreate always sends listeners the configured QQ sign-up URL with a
 * channel parameter appended.
 */
package com.dralavo.controller.thirdlogin;

import cn.sharesdk.framework.Platform;

import com.dralavo.LocalApp;

public class QqPlatformConfig implements PlatformConfig{

	@Override
	public Platform getPlatform() {
		return null;
	}

	@Override
	public boolean hasWebLogin() {
		return true;
	}

	@Override
	public String getSignUpUrl() {
		// The parameter is joined with "&", so the configured URL must already carry a query
		// string.
		return LocalApp.getInstance().getResourcesInfo().qqSignUpUrl +"&channel=9yue";
	}

	@Override
	public boolean isClientValid(Platform platform) {
		return false;
	}

	@Override
	public String getUnionid(Platform platform) {
		return null;
	}

	@Override
	public String getThirdLoginType() {
		return null;
	}

}
