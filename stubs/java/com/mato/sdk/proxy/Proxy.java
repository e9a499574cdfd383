// Stand-in for the Mato network accelerator SDK (not served): no proxy, traffic goes direct.
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {
    public static void start(Context context) {}

    public static void supportWebview(Context context) {}
}
