/*
 * Hides the ShareSDK logo when this authorization adapter is created.
 */
package com.dralavo.common.utils;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		//隐藏logo
		hideShareSDKLogo();
    }
}
