/*
 * Lets the user type a redemption code and checks it with the server. Tapping OK passes a
 * double-click guard and a connectivity check, hides the keyboard and calls
 * SendAction.getRedemptionInfo with a Handler. The reply goes to dealMsg, which parses the XML
 * isSuccess field and opens RedemptionCodeSubjectActivity with the code when it equals "T".
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.WSTopNavBar;
import cn.com.ixratra.sepreader.utils.CommonUtils;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

/**
 * 手工输入兑换码界面
 * 
 */
public class ManualInputCrCodeActivity extends Activity implements View.OnClickListener {
	
	private TextView manualOk;
	private String tag = "ManualInputCrCodeActivity";
	private EditText manualInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_input_crcode);
		
		WSTopNavBar nb = (WSTopNavBar) findViewById(R.id.TopnavBar);
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setTitle("手工输入");
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		 
		manualInput = (EditText) findViewById(R.id.manual_input);
		manualOk = (TextView) findViewById(R.id.manual_ok);
		// The OK text goes to onclik, because the activity's own onClick serves the nav-bar back
		// button.
		manualOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclik(v);
			}
		});
		
	}

	@Override
	public void onClick(View view) {
		// Only the left nav-bar button is handled; it closes the screen.
		if (view.getId() == R.id.btn_topnavbar_left)
			this.finish();
		
	}

	private void onclik(View view) {
		// Rapid repeat taps are dropped, so a single tap sends only one request.
		if (!CommonUtils.isFastDoubleClick()) {
			if (!WSHerlper.isConnectingToInternet(ManualInputCrCodeActivity.this)) {
				Toast.makeText(ManualInputCrCodeActivity.this, "网络不可用！", 1000).show();
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				
				// The input is trimmed, so a code of only spaces counts as empty.
				final String redemptionCode = manualInput.getText().toString().trim();
				if (TextUtils.isEmpty(redemptionCode))
					Toast.makeText(ManualInputCrCodeActivity.this, "输入不能够为空！", 1000).show();
				else {
					// The Handler is created on the UI thread, so dealMsg runs there; the code is
					// captured as a final variable to pass along with the reply.
					SendAction.getInstance().getRedemptionInfo(ManualInputCrCodeActivity.this, new Handler() {
						@Override
						public void handleMessage(Message fromThreadmsg) {
							dealMsg(fromThreadmsg, redemptionCode);
						}
					}, 10, 1, redemptionCode);
				}

			}
		}
	}

	private void dealMsg(Message fromThreadmsg, String redemptionCode) {
		String retXml = fromThreadmsg.getData().getString("postData");
		String serviceType = fromThreadmsg.getData().getString("serviceType");
		// On network loss or an HTTP error, the reply is only logged and no message is shown.
		if (!MWPublic.hasNetwork() || "httpResultError".equals(serviceType)) {
			Log.d(tag, "网络异常");
			return;
		}
		// Replies for any other service type are ignored.
		if ("getRedemptionInfo".equals(serviceType)) {
			PullParseXML xml = new PullParseXML(retXml);
			try {
				String isSuccess = xml.pullXMLtoString("isSuccess");
				// Only "T" counts as success; any other or missing value shows the not-found
				// toast.
				if ("T".equals(isSuccess)) {
					Intent data = new Intent(ManualInputCrCodeActivity.this, RedemptionCodeSubjectActivity.class);
					data.putExtra(ScanCrCodeActivity.redemptionCode, redemptionCode);
					// CLEAR_TOP plus finish removes this input screen from the back stack.
					data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(data);
					finish();
				} else
					Toast.makeText(ManualInputCrCodeActivity.this, "兑换码不存在，请确认后重新输入", 1000).show();
			} catch (Exception e2) {
				Log.d(tag, e2.toString());
			}
		}
	}
}
