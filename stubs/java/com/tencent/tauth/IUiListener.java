// Stand-in for the Tencent QQ SDK's IUiListener (sign-in service, not served).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
