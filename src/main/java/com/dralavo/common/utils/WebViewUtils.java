/*
 * Turns on JavaScript and DOM storage, picks the cache mode by connectivity, and sends every link
 * the page asks to load to LinkUtil.htmlIntent.
 */
package com.dralavo.common.utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


/** Common settings of the app's web pages; their links open the app's screens through LinkUtil. */
public class WebViewUtils {

    public static void init(WebView webView, final Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Offline, cached copies are used even when stale. Online, the default cache rules apply.
        settings.setCacheMode(NetWorkUtil.isConnectingToInternet(context)
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LinkUtil.htmlIntent(context, url);
                // Returning true keeps the WebView from loading the URL itself.
                return true;
            }
        });
    }
}
