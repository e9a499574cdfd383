// Stand-in for the WeChat SDK (its old com.tencent.mm.sdk package is not served): base of a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
