/*
 * Shows a web login page and turns the result that page reports into an app login. After each page
 * finishes loading, the client runs a script that passes the value of the page's Result element to
 * the Java object exposed as window.handler. Handler.show parses that reply into a Login and, when
 * it reports success, notifies the shared LoginController on the UI thread. The activity also
 * listens on that controller, so a success closes it and a failure shows a toast.
 */
package com.dralavo.ui.user;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.controller.LoginController;
import com.dralavo.controller.thirdlogin.ThirdLoginController;
import com.dralavo.model.httpmsg.Login;
import com.dralavo.ui.base.activity.HtmlActivity;

public class LoginHtmlActivity extends HtmlActivity implements LoginController.ILoginListener{
    public static final String TAG = LoginHtmlActivity.class.getSimpleName();
    // The login result is taken only from a page on the host of the URL this screen was opened with.
    private volatile boolean trustedPage;

    /**
     * Clears all cookies so an earlier web session is not reused, and enables JavaScript, which
     * the injected result script needs.
     */
    @Override
    protected void initVariables() {
        super.initVariables();
        LocalApp.getInstance().loginController.addListener(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        mWebView.setBackgroundColor(getResources().getColor(R.color.bg5));
        mWebView.setWebChromeClient(getWebChromeClient());
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // This client shows the progress bar while a page loads and hides it once progress reaches
        // 100.
        mWebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress == 100){
                    mProgressBar.setVisibility(View.GONE);//加载完网页隐藏进度条

                }else{
                    if(mProgressBar.getVisibility() == View.GONE)
                        mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar.setProgress(newProgress);//设置进度
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    @Override
    protected void onResume() {
        // Registers the bridge named handler that the script in onPageFinished calls.
        mWebView.addJavascriptInterface(new Handler(), "handler");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalApp.getInstance().loginController.removeListener(this);

    }

    @Override
    public WebViewClient getWebViewClient() {
        return new MyWebViewClient();
    }

    @Override
    public void onLoginSuccess(Login login) {
        finish();
    }

    @Override
    public void onLoginFailed(String errInfo) {
        ToastUtil.makeText(errInfo,Toast.LENGTH_LONG);
    }

    public class MyWebViewClient extends WebViewClient {

        /**
         * Recomputed at the start of every page: with the extra on host A, a page on host A sets
         * it true and a redirect to host B sets it false, so show() ignores what the page on host
         * B reports.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            trustedPage = TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("WEBVIEWURL")).getHost());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // If the page has no Result element, getElementById returns null, reading .value
            // throws inside the page, and show is not called.
            view.loadUrl("javascript:window.handler.show(document.getElementById('Result').value);");
        }

    }

    class Handler {
        @JavascriptInterface
        public void show(String data) {
            if (!trustedPage) {
                return;
            }
            LoginHtmlActivity.this.showLoading();
            final Login login = new Login();
            try {
                login.pasalXml(ThirdLoginController.parseThirdPartyXml(LoginHtmlActivity.this, data));
            } catch (Exception e) {
                // An unreadable reply leaves isSuccess empty: the failure branch below.
                LogUtil.e(e.toString());
            }
            // Only an isSuccess of exactly "T" counts as success; any other value, including an
            // empty one after a parse error, restores the content view and shows the failure
            // toast.
            if (TextUtils.isEmpty(login.isSuccess) || !TextUtils.equals(login.isSuccess, "T")) {
                showContent();
                ToastUtil.makeText("登录失败，请重试！",Toast.LENGTH_LONG);
                return;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The controller receives this activity as its context before the success
                        // is passed on to its listeners, including this activity.
                        LocalApp.getInstance().loginController.setmContext(LoginHtmlActivity.this);
                        LocalApp.getInstance().loginController.notifyLoginSuccess(login);
                    }
                });

            }
        }
    }
    /**
     * showLoading and showContent switch the content state view and can be called from any thread.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });
    }

    private void showContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentView.setViewState(MultiStateView.ViewState.CONTENT);
            }
        });
    }
}
