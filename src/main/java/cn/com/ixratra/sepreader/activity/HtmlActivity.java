/*
 * Shows a web page whose URL and title come from the launching intent, and hands off the links the
 * page tries to open. initDatas reads the extras, and initControls registers a purchase and
 * recharge receiver, sets up the WebView and loads the URL. Link loads go through
 * WebViewClientLister, which opens SignActivity or the lottery for two marker URLs and passes any
 * other URL to LinkUtil. A load error, or being offline on resume, swaps the scroll view for the
 * no-data panel; loadFailed decides whether onPageFinished may swap it back. onDestroy unregisters
 * the receiver registered in initControls.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;


@Instrumented
public class HtmlActivity extends WSBaseActivity implements View.OnClickListener {

	private String url;

	private WebView wvHtml;

	private String title;

	private Button btnReload;

	private ViewGroup llNodata;

	/** 购买图书或充值成功之后 */
	private BroadcastReceiver payOrRechargeSuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// A completed book purchase closes this page, while either recharge success reloads
			// the WebView in place.
			if (intent != null
					&& "cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok".equals(intent.getAction())) {
				if (!isFinishing()) {
					finish();
				}
			} else if (intent != null
					&& "cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok".equals(intent
							.getAction())) {
				// 当充值微信成功后刷新页面
				if (wvHtml != null) {
					wvHtml.reload();
				}
			} else if (intent != null
					&& "cn.com.ixratra.sepreader.utils.PayUtil.ali_recharge_ok".equals(intent.getAction())) {
				// 当充值支付宝成功后刷新页面
				if (wvHtml != null) {
					wvHtml.reload();
				}
			}
		}
	};

	@Override
	public void initDatas() {
		super.initDatas();
		// Each extra is copied only when present, so an absent extra leaves its field null.
		if (getIntent().getStringExtra("url") != null) {
			url = getIntent().getStringExtra("url");
		}
		if (getIntent().getStringExtra("title") != null) {
			title = getIntent().getStringExtra("title");
		}
	}

	@Override
	public int getViewResId() {
		return R.layout.act_html;
	}

	@Override
	public void initControls() {
		super.initControls();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok");
		filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok");
		filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.ali_recharge_ok");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(payOrRechargeSuccessReceiver, filter);

		nb.setLeftButton(0, R.drawable.btn_header_prev_left,
				this);
		nb.setTitle(title);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);

		root = (ViewGroup) findViewById(R.id.html_root);

		btnReload = (Button) findViewById(R.id.btn_reload);
		btnReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload is attempted only when the URL is non-empty and a connection is
				// available; otherwise the tap does nothing.
				if (TextUtils.isEmpty(url)) {
					return;
				}

				if (!WSHerlper.isConnectingToInternet(HtmlActivity.this)) {
					return;
				}

				if (!WSHerlper.isConnectingToInternet(HtmlActivity.this)) {
					Toast.makeText(
							HtmlActivity.this,
							HtmlActivity.this.getResources().getString(
									R.string.err_internet), 1000)
							.show();
				} else {
					WebviewInstrumentation.loadUrl(wvHtml, url);
				}
			}
		});

		llNodata = (ViewGroup) findViewById(R.id.llNodata);
		htmlScroll = (ScrollView) findViewById(R.id.html_scroll);
		// 如果标题是积分详情或点击积分跳转相应页面, 则修改背景色
		if (title != null
				&& (title.equals(getResources().getString(R.string.readpoint_deatail))
				|| title.equals(getResources().getString(
						R.string.pay_immediately))
				|| title.equals(getResources().getString(
						R.string.readpoint_describe)))) {
			root.setBackgroundResource(R.color.bg7);
		}

		wvHtml = (WebView) findViewById(R.id.wv_html);
		// JavaScript and zoom are enabled before the first load is started.
		wvHtml.getSettings().setJavaScriptEnabled(true);
		wvHtml.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件
		wvHtml.getSettings().setSupportZoom(true); // 设置可以支持缩放
		WebviewInstrumentation.loadUrl(wvHtml, url);

		wvHtml.getSettings().setLoadWithOverviewMode(true);

		wvHtml.setWebViewClient(new WebViewClientLister());
		wvHtml.setWebChromeClient(new MyWebChromeClient());

	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Shows the no-data panel in place of the scroll view; onReceivedError posts to it.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			llNodata.setVisibility(View.VISIBLE);
			htmlScroll.setVisibility(View.GONE);
		};
	};
	private ViewGroup root;
	private ScrollView htmlScroll;
	/**
	 * Cleared when a page starts and set on error, so a failed load keeps the no-data panel even
	 * after onPageFinished.
	 */
	private boolean loadFailed;

	private class WebViewClientLister extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Markers are matched against the last path segment. A URL ending in
			// /userReadpointJumpToSign opens SignActivity, but one ending in
			// userReadpointJumpToSign?x=1 fails the equals check and falls to the general branch.
			final String[] data = url.split("/");
			if (url.contains("userReadpointJumpToSign")
					&& TextUtils.equals(data[data.length - 1],
							"userReadpointJumpToSign")) {
				if (!WSHerlper.isConnectingToInternet(HtmlActivity.this)) {
					Toast.makeText(
							HtmlActivity.this,
							getResources().getString(R.string.err_internet),
							1000).show();
					// When offline, the toast is shown and the method returns before stopLoading
					// is reached.
					return false;
				}
				Intent intent = new Intent();
				intent.setClass(HtmlActivity.this, SignActivity.class);
				startActivity(intent);
			} else if (url.contains("userReadpointJumpToLoLottery")
					&& TextUtils.equals(data[data.length - 1],
							"userReadpointJumpToLoLottery")) {// 跳转乐透的
				if (!WSHerlper.isConnectingToInternet(HtmlActivity.this)) {
					Toast.makeText(
							HtmlActivity.this,
							getResources().getString(R.string.err_internet),
							1000).show();
					return false;
				}
				// The lottery jump needs the current user's ID.
				String uid = User.getInstance().getUserID();
				LinkUtil.jumpToLottery(uid, HtmlActivity.this);

			} else {
				Intent intent = getIntent();

				if (intent != null) {
					// Adds the intentFlag extra to this activity's own launching intent, not to a
					// new intent.
					intent.putExtra("intentFlag",
							Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
				// The URL is passed on as the WebView reported it.
				LinkUtil.htmlIntent(url, HtmlActivity.this);
			}
			// Reached by every branch except the two offline returns, so the WebView's own load is
			// stopped before returning.
			view.stopLoading();

			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A page that finished without error restores the content view after an error panel or the offline panel.
			if (loadFailed) {
				return;
			}
			llNodata.setVisibility(View.GONE);
			htmlScroll.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadFailed = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The error text is shown first, and then the panel swap is posted through mhandler.
			Toast.makeText(HtmlActivity.this, description, 2000).show();
			loadFailed = true;
			mhandler.sendEmptyMessage(0);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topnavbar_left:
			finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back steps through WebView history first; back with no history finishes the activity.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (wvHtml.canGoBack()) {
			wvHtml.goBack();
			return true;
		}
		finish();
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Coming back while offline shows the no-data panel even if a page is loaded; being online
		// leaves visibility unchanged.
		if (!WSHerlper.isConnectingToInternet(HtmlActivity.this)) {
			llNodata.setVisibility(View.VISIBLE);
			htmlScroll.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (wvHtml != null) {
			// Clears the window's views before destroying the WebView, so it is detached from the
			// hierarchy when destroy runs.
			ViewGroup vGroup = (ViewGroup) getWindow().getDecorView();
			vGroup.removeAllViews();

			wvHtml.destroy();
		}
		
		unregisterReceiver(payOrRechargeSuccessReceiver);
	}

}
