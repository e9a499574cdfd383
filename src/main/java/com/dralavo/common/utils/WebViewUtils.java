package com.dralavo.common.utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** Common settings of the app's web pages. */
public class WebViewUtils {

    public static void init(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(NetWorkUtil.isConnectingToInternet(context)
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
}
