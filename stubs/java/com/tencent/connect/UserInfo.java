// Stand-in for the Tencent QQ SDK's UserInfo request (sign-in service, not rebuilt): without a QQ session
// there is no user, so the listener hears an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "no QQ session", token == null ? null : token.getOpenId()));
    }
}
