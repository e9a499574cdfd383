/*
 * Displays an agreement page in a WebView, choosing the URL and title from the launching intent's
 * extras. A "registerUrl" extra wins over "transactionUrl". If neither is present, or there are no
 * extras, the title is left unchanged and url is still null when passed to loadUrl. The only click
 * handled, the left navigation button, closes the screen.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.JoyReading.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class AgreementActivity extends WSBaseActivity implements View.OnClickListener {
	private String url;
	private WebView webview;
	private Bundle bundle;

	@Override
	public void initDatas() {
		super.initDatas();
		
	}

	@Override
	public int getViewResId() {
		return R.layout.act_agreement;
	}

	@Override
	public void initControls() {
		super.initControls();
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		webview = (WebView) findViewById(R.id.wv_agreement);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("registerUrl")) {
				url = (String) bundle.get("registerUrl");
				nb.setTitle(R.string.register_agreement);
			} else if (bundle.containsKey("transactionUrl")) {
				url = (String) bundle.get("transactionUrl");
				nb.setTitle(R.string.trade_agreement);
			}
		}
		// The page load goes through WebviewInstrumentation rather than calling the WebView
		// directly.
		WebviewInstrumentation.loadUrl(webview, url);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topnavbar_left:
			finish();
			break;
		}
	}
	
}
