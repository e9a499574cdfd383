// Stand-in for the Mato APM instrumentation (not served): passes the call straight to the WebView.
package com.mato.sdk.instrumentation;

import android.webkit.WebView;

public class WebviewInstrumentation {
    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
