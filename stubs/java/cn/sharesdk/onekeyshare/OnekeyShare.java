// Stand-in for ShareSDK's one-key share panel (sharing service, not served): no platform is installed,
// so show() reports a cancel to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private PlatformActionListener callback;

    public void setAddress(String s) { }
    public void setVenueName(String s) { }
    public void setVenueDescription(String s) { }
    public void setTitle(String s) { }
    public void setTitleUrl(String s) { }
    public void setText(String s) { }
    public void setImageUrl(String s) { }
    public void setUrl(String s) { }
    public void setComment(String s) { }
    public void setSite(String s) { }
    public void setSiteUrl(String s) { }
    public void setLatitude(float f) { }
    public void setLongitude(float f) { }
    public void disableSSOWhenAuthorize() { }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (callback != null) callback.onCancel(null, 9);
    }
}
