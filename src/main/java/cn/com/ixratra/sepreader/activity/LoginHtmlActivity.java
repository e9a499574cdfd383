/*
 * Hosts a web login page in a WebView and reads the login result back from that page. initControls
 * reads the intent extras, finds the views, loads the given URL, exposes Handler to page script as
 * window.handler and installs the page client. After each page finishes, the client runs script
 * that passes the page's Result field value to Handler.show. Handler.show accepts it only while
 * the current page's host equals the starting URL's host and the digest matches; it then decodes
 * the XML, and on success with a user ID and name fills the User singleton and leaves. The back
 * key and the left button walk WebView history, but close the activity when the starting URL is
 * showing.
 */
package cn.com.ixratra.sepreader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.utils.MD5Utils;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;

import com.JoyReading.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 用于H5页面login跳转时
 */
@SuppressLint("NewApi")
@Instrumented
public class LoginHtmlActivity extends WSBaseActivity {
	private static final String TAG = LoginHtmlActivity.class.getSimpleName();
	private ViewGroup htmlWebHolder; // webHolder  此viewgroup主要是为了移除webview
	private ViewGroup header; // header
	private TextView title; // 标题
	private Button leftBtn;
	private ImageView rightBtn;
	private WebView loginWeb; // WEBview
	private String url; // URL传递
	/**
	 * Written on the UI thread in onPageStarted and read in Handler.show, which WebView calls on
	 * its own background thread, so volatile makes the latest value visible there.
	 */
	private volatile boolean trustedPage; // 当前页面与传入的URL同一主机时，登录结果才被接受
	private String source; // 来源
	private String sourceclass;
	/**
	 * Static copy of the starting URL set in loadData; the back handling and the host check in
	 * onPageStarted both compare against it.
	 */
	private static String lotteryurl;

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public int getViewResId() {
		return R.layout.login_html;
	}

	@Override
	public void initControls() {
		super.initControls();
		// Read before loadData so Handler.show can later choose between sending broadcasts and
		// returning to MainActivity.
		sourceclass = getIntent().getStringExtra("sourceclass");
		// 加载基础控件
		loadViews();
		// 加载数据
		loadData();
		// 设置相关监听
		loadListener();
	}

	/**
	 * 加载视图控件
	 */
	private void loadViews() {
		// 移除webview用
		htmlWebHolder = (ViewGroup) findViewById(R.id.html_web_holder);
		header = (ViewGroup) findViewById(R.id.html_header);
		title = (TextView) findViewById(R.id.html_tv_topnavbar_title);
		leftBtn = (Button) findViewById(R.id.html_btn_topnavbar_left);
		rightBtn = (ImageView) findViewById(R.id.html_btn_topnavbar_right);
		loginWeb = (WebView) findViewById(R.id.login_web);
		// 是否支持缩放
		loginWeb.getSettings().setBuiltInZoomControls(true);
		loginWeb.getSettings().setSupportZoom(true);
		// 去掉缩放图标
		loginWeb.getSettings().setDisplayZoomControls(false);
	}
	
	/**
	 * 加载监听
	 */
	private void loadListener() {
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginWeb.canGoBack()) {
					// On the starting page, back closes the activity even if earlier history
					// entries exist, such as pages visited before a redirect.
					if (lotteryurl.equals(loginWeb.getUrl())) {
						finish();
					} else {
						loginWeb.goBack();
					}
				} else {
					finish();
				}
			}
		});
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
			url = getIntent().getStringExtra("url");
			lotteryurl = url;
		} else {
			finish();
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("source"))) {
			source = getIntent().getStringExtra("source");
		}
		// 新浪登录时清除cookie
		if ("source_sina".equals(source)) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}
		WebviewInstrumentation.loadUrl(loginWeb, url);
		loginWeb.getSettings().setJavaScriptEnabled(true);
		loginWeb.getSettings().setLoadWithOverviewMode(true);
		// The name "handler" must match the window.handler call injected in onPageFinished.
		loginWeb.addJavascriptInterface(new Handler(), "handler");
		loginWeb.setWebViewClient(new WebViewClientLister());
	}
	
	/**
	 * 页面加载完成后调用页面中的javascript取回登录结果
	 */
	@Instrumented
	private class WebViewClientLister extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every navigation itself, so redirects stay in
			// this view and each one passes through onPageStarted and onPageFinished.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every page; if the page has no element with id Result, reading value
			// fails inside the page script and show is never called.
			WebviewInstrumentation.loadUrl(view, "javascript:window.handler.show(document.getElementById('Result').value);");
			refreshHeader(url);
			Log.e(TAG, "onPageFinished:  " + url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Example: a new page on host A while the starting URL is also on host A gives true; a
			// page on host B gives false, and Handler.show then ignores any data that page sends.
			trustedPage = TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(lotteryurl).getHost());
			Log.e(TAG, "onPageStarted:  " + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}
	
	/**
	 * javascript用handler
	 */
	class Handler {
		@JavascriptInterface
		public void show(String data) {
			String avatar = null, nickName = null,userName = null, userID = null;
			String base64 = null, md5 = null;
			// Expected shape: the trimmed data is split on ';' and each of the first two parts is
			// split on ':' to take its second piece, so "x:ABC;y:DEF" gives base64 "ABC" and md5
			// "DEF".
			if (trustedPage && !TextUtils.isEmpty(data)) {
				data = data.trim();
				String[] datas = data.split(";");
				if (datas.length > 1) {
					String data1 = datas[0];
					String[] data1s = data1.split(":");
					if (data1s.length > 1) {
						base64 = data1s[1];
					}
					String data2 = datas[1];
					String[] data2s = data2.split(":");
					if (data2s.length > 1) {
						md5 = data2s[1];
					}
					if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(base64)) {
						// The second piece must equal the keyed MD5 of the first before anything
						// is decoded; a mismatch ends show without a result.
						if (md5.equals(MD5Utils.getMD5WithKey(base64))) {
							String xmlStr = WSHerlper.decBase64(base64);
							try {
								DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
								// Entity references are left unexpanded while the decoded XML is
								// parsed.
								dbf.setExpandEntityReferences(false);
								DocumentBuilder db = dbf.newDocumentBuilder();
								InputSource is = new InputSource();
								StringReader sr = new StringReader(xmlStr);
								is.setCharacterStream(sr);
								is.setEncoding("UTF-8");
								Document doc = db.parse(is);
								Element root = doc.getDocumentElement();
								boolean isSuccess = false;
								// Only the first isSuccess element counts, and its first child's
								// text must be exactly "T"; an empty element leaves isSuccess
								// false.
								NodeList isSuccessnodes = root.getElementsByTagName("isSuccess");
								if (isSuccessnodes.getLength() != 0) {
									Node isSuccessnode = isSuccessnodes.item(0);
									if ("isSuccess".equals(isSuccessnode.getNodeName())) {
										if (isSuccessnode.getFirstChild() != null
												&& "T".equals(isSuccessnode.getFirstChild().getNodeValue())) {
											isSuccess = true;
										}
									}
								}
								Log.e(TAG, "第三方登录isSuccess: " + isSuccess);
								if (isSuccess) {
									// Walks every content element, so a later content element
									// overwrites values read from an earlier one.
									NodeList nodes = root.getElementsByTagName("content");
									for (int i = 0; i < nodes.getLength(); i++) {
										Element books = (Element) nodes.item(i);
										NodeList contentnodes = books.getChildNodes();
										for (int j = 0; j < contentnodes.getLength(); j++){
											if ("avatar".equals(contentnodes.item(j).getNodeName())) {
												try {
													avatar = contentnodes.item(j).getFirstChild().getNodeValue();
												} catch (NullPointerException e) {
													avatar = null;
												}
											} else if ("nickName".equals(contentnodes.item(j).getNodeName())) {
												// An empty nickName element yields null instead of
												// throwing.
												nickName = contentnodes.item(j).getFirstChild() != null ? contentnodes.item(j).getFirstChild().getNodeValue() : null;
											} else if ("userID".equals(contentnodes.item(j).getNodeName())) {
												userID = contentnodes.item(j).getFirstChild().getNodeValue();
											} else if ("userName".equals(contentnodes.item(j).getNodeName())) {
												userName = contentnodes.item(j).getFirstChild().getNodeValue();
											}
										}
									}
								}
							} catch (Exception ex) {
								// A parse or read failure is only logged; values read before it
								// stay set, so the login below still happens when the ID and name
								// were already found.
								Log.e(TAG, ex.toString());
							}
							// Both ID and name are required; nickname and avatar may still be null
							// when stored.
							if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(userName)) {
								MWProgressDialog.dismissDialog();
								User.getInstance().setUserID(userID);
								User.getInstance().setUserName(userName);
								User.getInstance().setNickName(nickName);
								User.getInstance().setAvatar(avatar);
								User.getInstance().setLoginstate(true);
								// Stores a fixed literal passed through passBase64 as the
								// password, then saves the user with the third-party login flag
								// set.
								User.getInstance().setPwd(WSHerlper.passBase64("ios2013"));
								User.getInstance().setThirdPartyLoginstate(true);
								User.getInstance().saveUserInfoToSP();
								
								// Opened from BookDetailsActivity, it sends the "finish" and
								// "refreshBookDetailIos" broadcasts; otherwise it starts
								// MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes
								// activities above an existing MainActivity.
								if (BookDetailsActivity.class.getSimpleName().equals(sourceclass)) {
									// 发送通知
									LoginHtmlActivity.this.sendBroadcast(new Intent("finish"));
									LoginHtmlActivity.this.sendBroadcast(new Intent("refreshBookDetailIos"));
								} else {
									Intent intent = new Intent();
									intent.setClass(LoginHtmlActivity.this, MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
								LoginHtmlActivity.this.finish();
							}
						}
					}
				}
			}	
		}
	}
	
	/**
	 * 设置回退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same back logic as the left button; returning true consumes the key so the default back
		// handling does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (loginWeb.canGoBack()) {
				if (lotteryurl.equals(loginWeb.getUrl())) {
					finish();
				} else {
					loginWeb.goBack();
				}
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 根据URL刷新标题栏
	 * @param str
	 */
	private void refreshHeader(String str) {
		if (header != null && title != null && !TextUtils.isEmpty(str)) {
			// Keywords are checked in this order, so a URL containing both "lottery" and "drawLog"
			// shows the lottery title.
			if (str.contains("lottery")) {
				header.setVisibility(View.VISIBLE);
				title.setText("抽奖");
			} else if (str.contains("drawLog")) {
				header.setVisibility(View.VISIBLE);
				title.setText("中奖纪录");
			} else if (str.contains("exchange")) {
				header.setVisibility(View.VISIBLE);
				title.setText("兑换流程");
			} else {
				header.setVisibility(View.GONE);
			}
		} else {
			header.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginWeb != null) {
			// Detaches the WebView from its holder before clearing and destroying it, since
			// destroy expects a WebView no longer in the view tree.
			htmlWebHolder.removeAllViews();
			loginWeb.clearCache(true);
			loginWeb.removeAllViews();
			loginWeb.destroy();
		}
	}
}
