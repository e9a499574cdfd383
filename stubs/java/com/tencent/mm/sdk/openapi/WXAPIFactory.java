// Stand-in for the WeChat SDK (not served; sharing and payment are outside services): the WeChat app is never
// installed here, so nothing is shared and no payment is made (billing answers unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return false;
            }

            public void unregisterApp() {}

            public boolean isWXAppInstalled() {
                return false;
            }

            public int getWXAppSupportAPI() {
                return 0;
            }

            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
