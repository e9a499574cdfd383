// Stand-in for the Tencent QQ SDK's QQToken (not served).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId, accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The expiry is ignored; the SDK's token keeps it.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }
}
