/*
 * Turns a QQ login result from the Tencent SDK into a partner login URL for the app's third-party
 * login controller. On success it reads openid, access token and expiry from the response, stores
 * them on the app-wide Tencent object, then asks for the user profile through a nested listener.
 * If the profile has a nickname, it encodes token, openid and nickname into the URL and passes it
 * to the controller. Each failure, error and cancel branch shows a toast and calls
 * notifyLoginComplete, as the success branch also does after handing over the URL.
 */
package com.dralavo.ui.launch;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        // 1、登录成功后获取的数据如下：access_token----accesstoken openid----唯一id
        // expires_in---有效期
        ToastUtil.makeText("正在获取用户信息，请稍等", Toast.LENGTH_SHORT);
        // These start as null so that a missing key, which makes getString throw JSONException,
        // leaves that value and the later ones null; the emptiness check then rejects the login
        // instead of the method stopping.
        String openId = null;
        String accessToken = null;
        String expiresIn = null;

        try {
            openId = ((JSONObject) response).getString("openid");
            accessToken = ((JSONObject) response).getString("access_token");
            expiresIn = ((JSONObject) response).getString("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Final copies exist because the anonymous profile listener below captures them.
        final String openIdFinal = openId;
        final String accessTokenFinal = accessToken;
        final String expiresInFinal = expiresIn;

        if (!TextUtils.isEmpty(openIdFinal) && !TextUtils.isEmpty(accessTokenFinal) && !TextUtils.isEmpty(expiresInFinal)) {
            LocalApp.getInstance().mTencent.setOpenId(openIdFinal);
            // expiresIn is passed on as the string received; it is not parsed here.
            LocalApp.getInstance().mTencent.setAccessToken(accessTokenFinal, expiresInFinal);
            // 2、登录成功后获取用户信息
            LocalApp.getInstance().getqqUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object userInfo) {
                    if (userInfo != null) {
                        try {
                            JSONObject userJson = (JSONObject) userInfo;
                            // A missing nickname key throws here and ends in the catch below,
                            // which reports failure the same way as an empty nickname.
                            String nickName = userJson.getString("nickname");
                            // 3、登录用户基本必备信息是获取成功，调用登录接口，取登录后信息
                            if (!TextUtils.isEmpty(nickName)) {
                                // Token, openid (sent as unionid) and nickname are each
                                // URL-encoded as UTF-8, so a nickname "a b" goes out as "a+b"; the
                                // returnUrl and channel parts are fixed and are not encoded.
                                StringBuffer loginBuffer = new StringBuffer("https://passport.bookshop.example/");
                                loginBuffer.append("qq").append("/partner?returnUrl=http://drip.reader.example/provider&")
                                        .append("token=").append(URLEncoder.encode(accessTokenFinal, "UTF-8")).append("&")
                                        .append("unionid=").append(URLEncoder.encode(openIdFinal, "UTF-8")).append("&")
                                        .append("nickname=" + URLEncoder.encode(nickName, "UTF-8")).append("&")
                                        .append("channel=9yue");
                                // The URL is delivered first, then notifyLoginComplete closes the
                                // flow, matching the order used in every other branch.
                                LocalApp.getInstance().mThirdLoginController.notifyOnComplete(loginBuffer.toString());
                                LocalApp.getInstance().mThirdLoginController.notifyLoginComplete();
                            } else {
                                ToastUtil.makeText("qq登录失败", 1000);
                                LocalApp.getInstance().mThirdLoginController.notifyLoginComplete();
                            }
                        } catch (Exception e) {
                            ToastUtil.makeText("qq登录失败", 1000);
                            LocalApp.getInstance().mThirdLoginController.notifyLoginComplete();
                        }
                    } else {
                        ToastUtil.makeText("qq登录失败", 1000);
                        LocalApp.getInstance().mThirdLoginController.notifyLoginComplete();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    ToastUtil.makeText("qq登录失败", 1000);
                    LocalApp.getInstance().mThirdLoginController.notifyLoginComplete();
                }

                @Override
                public void onCancel() {
                    ToastUtil.makeText("qq登录取消", 1000);
                    LocalApp.getInstance().mThirdLoginController.notifyLoginComplete();
                }
            });
        } else {
            ToastUtil.makeText("qq登录失败", 1000);
            LocalApp.getInstance().mThirdLoginController.notifyLoginComplete();
        }
    }

    @Override
    public void onError(UiError e) {
        ToastUtil.makeText("登录失败请重试", Toast.LENGTH_SHORT);
        LocalApp.getInstance().mThirdLoginController.notifyLoginComplete();
    }

    @Override
    public void onCancel() {
        ToastUtil.makeText("登录取消", Toast.LENGTH_SHORT);
        LocalApp.getInstance().mThirdLoginController.notifyLoginComplete();
    }
}
