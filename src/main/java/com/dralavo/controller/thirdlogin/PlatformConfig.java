/*
 * Per-platform contract read by ThirdLoginController: SDK platform, client check, id query
 * fragment, passport path segment and web sign-up fallback.
 */
package com.dralavo.controller.thirdlogin;

import cn.sharesdk.framework.Platform;

public interface PlatformConfig {
	public Platform getPlatform();
	
	public boolean isClientValid(Platform platform);
	
	public String getUnionid(Platform platform);
	
	public String getThirdLoginType();
	
	public boolean hasWebLogin();
	
	public String getSignUpUrl();
	

}
