/*
 * Reuses HtmlActivity's web page screen with its own WebViewClient, which
 * HtmlActivity.initVariables installs through the overridden getWebViewClient. Every link the page
 * follows is sent away from the WebView: sign links open the sign screen in CommonActivity, links
 * containing the exchange marker open another copy of this activity, and LinkUtil handles the
 * rest.
 */
package com.dralavo.ui.base.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LinkUtil;
import com.dralavo.common.utils.LogUtil;


public class CommonWebViewActivity extends HtmlActivity {

    /**
     * These substrings are matched anywhere in a followed URL; unlike HtmlActivity's check, the
     * sign marker here need not be the last path segment.
     */
    private static final String URL_HISTORY = "exchange";
    // 签到跳转
    private static final String URL_SIGN = "userReadpointJumpToSign";
    // 幸运大转盘
    private static final String URL_LOTTERY="userReadpointJumpToLoLottery";

    @Override
    public WebViewClient getWebViewClient() {
        return new MyWebViewClient();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("url="+url);
            if (url.contains(URL_SIGN)) {
                IntentUtil.forWordCommonActivity(
                        CommonWebViewActivity.this,
                        CommonActivity.INTENT_MENUS_SIGN);
            }
            else if (url.contains(URL_HISTORY)){
                IntentUtil.forWordCommonWebViewActivity(
                        CommonWebViewActivity.this, url,
                        getString(R.string.title_conflow));
            }
            else {
                // The title is read from the intent again because HtmlActivity keeps its copy
                // private; on the read-point page, the pending pay book and pay type are cleared
                // before leaving.
                if(TextUtils.equals(getIntent().getStringExtra("TITLE"), getString(R.string.my_readpoint))){
                    LocalApp.getInstance().payDataController.setBookEntity(null);
                    LocalApp.getInstance().payDataController.setPayType(null);
                }
                LinkUtil.htmlIntent(
                        CommonWebViewActivity.this,
                        url);
            }
            // Stops the WebView from loading the link itself, since every branch above has already
            // sent it elsewhere.
            view.stopLoading();
            return false;
        }
    }

}
