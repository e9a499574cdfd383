// Stand-in for the Sina Weibo SDK (not served): the Weibo app's answer.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
