/*
 * Shows a web page in a WebView, with the URL and title taken from the WEBVIEWURL and TITLE intent
 * extras. initVariables sets up the toolbar, progress bar and clients, then starts the load.
 * WebViewClientLister intercepts followed links, sending login and sign links to native screens
 * and the rest to LinkUtil, and patches the password-reset page once it finishes. The activity
 * listens to the app's read-point controller from initVariables until onDestroy and, on success,
 * reloads or closes depending on its title.
 */
package com.dralavo.ui.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LinkUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.NetWorkUtil;
import com.dralavo.common.utils.ViewUtil;
import com.dralavo.controller.Pay.ReadPoint.AddReadPointController;


public class HtmlActivity extends BaseActivity implements AddReadPointController.AddReadPointListener {

    private String loadUrl;
    private String title = "";
    protected WebView mWebView;
    protected ProgressBar mProgressBar;

    /**
     * Subclasses override this to supply their own link handling; it is read once, during
     * initVariables.
     */
    public WebViewClient getWebViewClient() {
        return new WebViewClientLister();
    }

    public WebChromeClient getWebChromeClient() {
        return new WebChromeClient();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_html;
    }

    @Override
    protected void initVariables() {
        if (getIntent() != null) {
            loadUrl = getIntent().getStringExtra("WEBVIEWURL");
            title = getIntent().getStringExtra("TITLE");
        }

        // Removed again in onDestroy, so the controller stops calling back once the activity is
        // gone.
        LocalApp.getInstance().addReadPointController.addListener(this);
        // With no title the toolbar is hidden, which also hides the back handler set below; the
        // same title later decides the pay-data clearing and the read-point reactions.
        if (!TextUtils.isEmpty(title)) {
            showLeftBack();
            setCenterTitleText(title);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
        mWebView = (WebView) findViewById(R.id.html_web);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mWebView.setBackgroundColor(getResources().getColor(R.color.bg5));
        mWebView.setWebChromeClient(getWebChromeClient());
        mWebView.setWebViewClient(getWebViewClient());
        // JavaScript is enabled before loadUrl so the first page can run scripts, and the
        // javascript: snippets in onPageFinished depend on it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(loadUrl);
        // This client replaces the one set a few lines above, so progress and page titles are
        // handled here and the result of getWebChromeClient is not kept.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles replace the toolbar text unless they are empty or contain "com", so
                // a title such as a bare host name ending in .com is skipped.
                if (!TextUtils.isEmpty(title) && !title.contains("com")) {
                    setCenterTitleText(title);
                }
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar back steps through the WebView history first, as onBackPressed does, and
                // closes only when no earlier page is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadDatas() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalApp.getInstance().addReadPointController.removeListener(this);
    }

    private class WebViewClientLister extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A second tap within the double-click window is swallowed by returning true, so the
            // link is neither loaded nor rerouted.
            if (ViewUtil.isFastDoubleClick()) {
                return true;
            }
            // The fixed login URL closes this page and opens CommonActivity on the login fragment.
            if ("http://m.store.example/login".equals(url)) {
                HtmlActivity.this.finish();
                Intent intent = new Intent(HtmlActivity.this, CommonActivity.class);
                intent.putExtra(CommonActivity.INTENT_LOGIN,
                        CommonActivity.INTENT_LOGIN);
                HtmlActivity.this.startActivity(intent);
            } else {
                String[] resultUrl = url.split("/");
                // 签到跳转
                String URL_SIGN = "userReadpointJumpToSign";
                // Sign links count only when the marker is the last path segment:
                // a/b/userReadpointJumpToSign matches, but a/userReadpointJumpToSign/c does not
                // and goes to LinkUtil.
                if (url.contains(URL_SIGN)
                        && (TextUtils.equals(resultUrl[resultUrl.length - 1],
                        URL_SIGN))) {
                    // When offline, a toast is shown and the method returns before stopLoading, so
                    // the WebView is left to load the link itself.
                    if (!NetWorkUtil.isConnectingToInternet(HtmlActivity.this)) {
                        Toast.makeText(
                                HtmlActivity.this,
                                HtmlActivity.this.getResources().getString(
                                        R.string.err_internet), Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                    IntentUtil.forWordCommonActivity(HtmlActivity.this,
                            CommonActivity.INTENT_MENUS_SIGN);
                }
                else {
                    // Leaving the read-point page clears the pending book and pay type held by the
                    // pay data controller before LinkUtil handles the link.
                    if(TextUtils.equals(title, getString(R.string.my_readpoint))){
                        LocalApp.getInstance().payDataController.setBookEntity(null);
                        LocalApp.getInstance().payDataController.setPayType(null);
                    }
                    LinkUtil.htmlIntent(
                            HtmlActivity.this,
                            url);
                }

                view.stopLoading();
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Only the password-reset page is patched: injected scripts hide its header and jump
            // elements, and on screens 480 px wide or less they narrow the input fields at indices
            // 1 to 4.
            if (url != null) {
                if (url.contains("http://m.store.example/password/reset")) {
                    String js = "javascript:document.getElementsByClassName('module wa-head-detail shadow-2')[0].style.display='none'";
                    view.loadUrl(js);
                    js = "javascript:document.getElementsByClassName('wa-head-height')[0].style.display='none'";
                    view.loadUrl(js);
                    js = "javascript:document.getElementsByClassName('jump')[0].style.display='none'\n" +
                            "\"none\"";
                    view.loadUrl(js);
                    if (LocalApp.getInstance().mDisplayMetrics.widthPixels <= 480) {
                        js = "javascript:document.getElementsByClassName('w_input')[1].style.width='80%'";
                        view.loadUrl(js);
                        js = "javascript:document.getElementsByClassName('w_input')[2].style.width='60%'";
                        view.loadUrl(js);
                        js = "javascript:document.getElementsByClassName('w_input')[3].style.width='80%'";
                        view.loadUrl(js);
                        js = "javascript:document.getElementsByClassName('w_input')[4].style.width='80%'";
                        view.loadUrl(js);
                    }
                }
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.e("---onPageStarted---", url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Toast.makeText(HtmlActivity.this, description, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void addReadPointSuccess(String AddLotteryChanceUrl) {
        // The title picks the reaction: the read-point page reloads, the immediate-pay page
        // closes, and any other title ignores the callback.
        if(TextUtils.equals(title,getString(R.string.my_readpoint))){
            mWebView.reload();
        }else if(TextUtils.equals(title,getString(R.string.pay_immediately))){
            finish();
        }
    }

    @Override
    public void addReadPointUserCancel(String AddLotteryChanceUrl) {

    }

    @Override
    public void addReadPointErr(String AddLotteryChanceUrl) {

    }

}
