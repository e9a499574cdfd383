// Stand-in for the Sina Weibo SDK (not served; sharing is an outside service): the Weibo app is never
// installed here, so nothing is shared and no answer comes back.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean needDownload) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return false;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                return false;
            }

            public boolean isWeiboAppInstalled() {
                return false;
            }

            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            public int getWeiboAppSupportAPI() {
                return 0;
            }

            public boolean sendRequest(SendMessageToWeiboRequest request) {
                return false;
            }
        };
    }
}
