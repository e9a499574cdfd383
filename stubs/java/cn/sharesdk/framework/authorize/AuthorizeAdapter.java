// Stand-in for ShareSDK's authorisation page adapter (not served).
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }
}
