/*
 * Registers a new account from an email and password, then logs in with the same credentials and
 * opens the main screen. Three server requests (registration, login and fetching the agreement
 * page URLs) are sent through SendAction with the shared handler, and their XML replies arrive at
 * handerMsg, which routes each one by service type to a parser. The fields loginEmail and loginPwd
 * are captured when registration is submitted and reused by the login step and by the top-right
 * button's result. The tag field remembers which agreement link was tapped, so the URL reply knows
 * which page to open.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWHint;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.HashMap;

public class RegisterActivity extends WSBaseActivity implements View.OnClickListener {
	private EditText txtusername;
	private EditText txtuserpwd;
	private Button btnlogin;
	private String loginEmail, loginPwd;
	private Button right;
	private ImageButton left;
	/**
	 * Becomes true only after the server answers registration with isSuccess "T"; from then on,
	 * closing through the right-hand button returns the credentials as the activity result.
	 */
	private boolean success = false;
	private TextView myTextView;
	private SpannableString sp;
	private ImageView ivdelete;
	/**
	 * Cached agreement URLs stay null until a getRegProtocolUrl reply succeeds; after that, link
	 * taps open the agreement without another request.
	 */
	private String transactionUrl;
	private String registerUrl;
	/**
	 * 1 means the registration agreement link was tapped, 2 the transaction link; it is read when
	 * the URL reply arrives, and any other value caches neither URL.
	 */
	private int tag;

	@Override
	public void handerMsg(Message msg, String serviceType, String retXml) {
		if ("registerUserNew".equals(serviceType)) {
			register(retXml);
		} else if ("getRegProtocolUrl".equals(serviceType)) {
			updRegProtocolUrl(retXml);
		} else if ("loginUserNew".equals(serviceType)) {
			loginDown(retXml);
		}
	}


	/**
	 * On isSuccess "T" it caches both URLs and opens AgreementActivity with only the URL for the
	 * tapped link. A null parse result or an exception shows the failure toast, while a reply
	 * other than "T" shows nothing.
	 */
	private void updRegProtocolUrl(String xmlResult) {

		try {
			PullParseXML p = new PullParseXML(xmlResult);
			HashMap<String, String> bkResut = p.pullXML();
			if (bkResut != null) {
				String isSuccess = bkResut.get("isSuccess");
				String s = bkResut.get("resultMessage");
				if ("T".equals(isSuccess)){
					Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					// Example: tapping the transaction link sets tag to 2, so both URLs are cached
					// but the bundle carries only "transactionUrl".
					if(tag==1){
						registerUrl = bkResut.get("registerUrl");
						transactionUrl = bkResut.get("transactionUrl");
					 	bundle.putString("registerUrl", registerUrl);
					}else if (tag==2){
						registerUrl = bkResut.get("registerUrl");
						transactionUrl = bkResut.get("transactionUrl");
						bundle.putString("transactionUrl", transactionUrl);
					}
					intent.putExtras(bundle);
					RegisterActivity.this.startActivity(intent);
				} 
			} else {
				Toast.makeText(getApplicationContext(), R.string.err_getagreement_fail, 100).show();
			}

		} catch (Exception e) {
			Log.e("获取注册协议返回数据异常", e.toString());
			// 获取协议失败
			Toast.makeText(getApplicationContext(), R.string.err_getagreement_fail, 100).show();
		}

	}
	
	/**
	 * On "T" it marks success, shows the server message, sets the result and starts the login. A
	 * null parse result throws when it is read, falls into the catch and shows the network error
	 * toast.
	 */
	private void register(String xmlResult) {

		try {
			PullParseXML p = new PullParseXML(xmlResult);
			HashMap<String, String> bkResut = p.pullXML();
			String isSuccess = bkResut.get("isSuccess");
			if ("T".equals(isSuccess)){
				success = true;
				hideSoftKyeboard();
				// 注册成功
				WSHerlper.toastInfo(RegisterActivity.this,
						bkResut.get("resultMessage"));
				Intent intent = new Intent();
				intent.putExtra("loginEmail", loginEmail); // 登陆邮箱
				intent.putExtra("loginPwd", loginPwd); // 登陆密码
				// Result code 0 carries the credentials back to whichever activity started this
				// one for a result.
				setResult(0, intent);
				hideSoftKyeboard();
				// Logs in with the values captured in register() when the request was sent, not
				// the fields' current text.
				loginBegin(loginEmail, loginPwd);		
			} else {
				// 注册失败
				WSHerlper.toastInfo(RegisterActivity.this,
						bkResut.get("resultMessage"));
			}

		} catch (Exception e) {
			Log.e("注册用户返回数据异常", e.toString());
			// 注册失败
			Toast.makeText(RegisterActivity.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * 初始化数据源
	 */
	@Override
	public void initDatas() {
		super.initDatas();

	}

	/**
	 * 注册请求
	 */
	public class RegisterListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			register();
		}
	}
	
	/**
	 * Enter is consumed on both down and up, so it never reaches the password field, but only the
	 * down event submits, so one key press sends a single request.
	 */
	private class RegisterOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean rlt = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					register();
				}
				rlt = true;
				break;
			}
			return rlt;
		}

	}

	@Override
	public int getViewResId() {
		return R.layout.act_register;
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initControls() {
		super.initControls();
		// The left button closes the screen without setting any result.
		left = (ImageButton) findViewById(R.id.ib_left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    hideSoftKyeboard();
				finish();
			}
		});
		
		right = (Button) findViewById(R.id.btn_right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(success){
					Intent intent = new Intent();
					intent.putExtra("loginEmail", loginEmail); // 登陆邮箱
					intent.putExtra("loginPwd", loginPwd); // 登陆密码
					setResult(0, intent);
				}
				hideSoftKyeboard();
				finish();
			}
		});
		txtusername = (EditText) findViewById(R.id.text_regname);
		txtusername.setOnFocusChangeListener(new BaseOnFocusChangeListener());
		
		txtusername.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The name is trimmed before the check, so text of only spaces keeps the delete
				// icon hidden.
				String accountName = txtusername.getText().toString().trim();
				if (accountName.length() <= 0) {
					ivdelete.setVisibility(View.GONE);
				} else {
					ivdelete.setVisibility(View.VISIBLE);
				
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		ivdelete = (ImageView) findViewById(R.id.iv_delete_eml);
		ivdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtusername.setText("");
				ivdelete.setVisibility(View.GONE);
			}
		});
		
		txtuserpwd = (EditText) findViewById(R.id.text_regpasword);
		txtuserpwd.setOnFocusChangeListener(new BaseOnFocusChangeListener());
		txtuserpwd.setOnKeyListener(new RegisterOnKeyListener());
		btnlogin = (Button) findViewById(R.id.btn_now_register);
		btnlogin.setOnClickListener(new RegisterListener());
		
		myTextView = (TextView) findViewById(R.id.textView1);
		// Offsets 13 to 20 and 23 to 30 cover the two agreement titles inside the brackets of this
		// fixed text; if the sentence changes, every span offset below must change with it.
		sp = new SpannableString("提交即表示您已知悉并同意《九月网注册协议》和《九月网交易协议》");
		sp.setSpan(new UnderlineSpan(), 13, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new UnderlineSpan(), 23, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wineRed)) , 13, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wineRed)) , 23, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Opens the cached registration agreement, or sets tag 1 and requests the URLs; the reply
		// handler then opens the page.
		sp.setSpan(new ClickableSpan() {  
	         @Override  
	         public void onClick(View widget) {  
	        	 if(registerUrl!=null){
	        		Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
		 			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 			Bundle bundle = new Bundle();
		 			bundle.putString("registerUrl", registerUrl);
		 			intent.putExtras(bundle);
		 			RegisterActivity.this.startActivity(intent);
	        	 }else{
	        		 tag = 1;
						if (WSHerlper
								.isConnectingToInternet(RegisterActivity.this)) {
							SendAction.getInstance().getRegProtocolUrl(handler);
						} else {
							Toast.makeText(RegisterActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
							return;
						}
	        	 }
	         }  
	    }, 13, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		// Same flow for the transaction agreement, using tag 2.
		sp.setSpan(new ClickableSpan() {  
	         @Override  
	         public void onClick(View widget) {  
	        	 if(transactionUrl!=null){
		        	 Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
			 			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 			Bundle bundle = new Bundle();
			 			bundle.putString("transactionUrl", transactionUrl);
			 			intent.putExtras(bundle);
			 			RegisterActivity.this.startActivity(intent);
	        	 }else{
	        		 tag = 2;
	        		 if (WSHerlper.isConnectingToInternet(RegisterActivity.this)) {
	        			 SendAction.getInstance().getRegProtocolUrl(handler);
	        		 } else {
	        			 Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
	        			 return;
	        		 }
	        	 }
	         }  
	    }, 23, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		myTextView.setText(sp);  
		// Without LinkMovementMethod the ClickableSpans would not receive taps.
		myTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		// Mirrors the left and right buttons: close, and set the credentials as the result only
		// after a successful registration.
		if (v.getId() == R.id.btn_topnavbar_left) {
		    hideSoftKyeboard();
			finish();
		} else if (v.getId() == R.id.btn_topnavbar_right1) {
			if(success){
				Intent intent = new Intent();
				intent.putExtra("loginEmail", loginEmail); // 登陆邮箱
				intent.putExtra("loginPwd", loginPwd); // 登陆密码
				setResult(0, intent);
			}
			hideSoftKyeboard();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is shown again each time the screen resumes.
		showSoftKyeboard();
	}
	

	/**
	 * Checks run in order: network, then email, then password. A non-empty message from checkEmail
	 * or checkPassword counts as a failure, is shown, and moves focus to that field, so only the
	 * first problem is reported.
	 */
	private void register() {
		loginEmail = txtusername.getText().toString();
		loginPwd = txtuserpwd.getText().toString();

	    String checkEndStr = MWPublic.checkEmail(loginEmail);
	    String checkPWD = MWPublic.checkPassword(loginPwd);
		
		if (!MWPublic.hasNetwork()) {
			MWHint.show(RegisterActivity.this, R.string.err_network_unreachable);
		} else if (!MWPublic.strIsEmpty(checkEndStr)) {
			WSHerlper.toastInfo(RegisterActivity.this, checkEndStr);
			txtusername.requestFocus();
		} else if (!MWPublic.strIsEmpty(checkPWD)) {
			WSHerlper.toastInfo(RegisterActivity.this, checkPWD);
			txtuserpwd.requestFocus();
		} else {
			try {
				// A second connectivity check through WSHerlper runs before the request is sent.
				if (WSHerlper.isConnectingToInternet(this)) {
					hideSoftKyeboard();
					SendAction.getInstance().registerUserNew(this, handler,
							txtusername.getText().toString(),
							txtuserpwd.getText().toString());
				} else {
					Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				hideSoftKyeboard();
				Log.e("注册用户异常", e.toString());
				// 注册失败
				Toast.makeText(getApplicationContext(), R.string.err_register_fail, 100).show();
			}
		}
	}
	
	/**
	 * The progress dialog opened here is dismissed at the end of loginDown, whatever the reply.
	 */
	private void loginBegin(String name, String psw) {
		MWProgressDialog.showDialog(this,
				MWPublic.getResStr(R.string.loading_data));
		SendAction.getInstance().loginUserNew(this, handler, name, psw);
	}

	/**
	 * On "T" it fills the User singleton, saves it, and opens MainActivity with CLEAR_TOP. The
	 * server message is shown whether or not the login succeeded. A missing userID, nickName,
	 * avatar or transferKey throws on toString and shows the login-failed toast instead.
	 */
	private void loginDown(String xmlResult) {
		User user = User.getInstance();
		try {
			PullParseXML p = new PullParseXML(xmlResult);
			HashMap<String, String> bkResut = p.pullXML();
			if (xmlResult != null) {
				if (bkResut.get("isSuccess") != null) {
					String s = bkResut.get("isSuccess");
					if ("T".equals(s)) {
						user.setLoginstate(true);
						user.setUserID(bkResut.get("userID")
								.toString());
						user.setUserName(loginEmail);
						// The password is stored in the form WSHerlper.passBase64 returns, not as
						// typed.
						user.setPwd(WSHerlper.passBase64(loginPwd));
						user.setNickName(bkResut.get("nickName")
								.toString());
						String u_a = bkResut.get("avatar").toString();
						user.setAvatar(u_a);
						user.setTransferKey(bkResut.get(
								"transferKey").toString());

						// Fetches the avatar picture from the URL in the reply before the user
						// info is saved.
						BookDownLoadUtil.getPhoto(u_a);
						user.saveUserInfoToSP();
						// Marks the session as not a third-party login.
						User.getInstance().setThirdPartyLoginstate(false);
						Intent intent = new Intent();
						intent.setClass(this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						hideSoftKyeboard();
						startActivity(intent);
					}
				}
				String resultMessage = bkResut
						.get("resultMessage");
				if (resultMessage != null) {
					WSHerlper.toastInfo(this, resultMessage);
				}
			} else {
				WSHerlper.toastInfo(this, "登录返回无响应");
			}
		} catch (Exception e) {
			WSHerlper.toastInfo(this, R.string.err_login_fail);
		}
		// Runs on every path, since the catch does not rethrow, so the dialog from loginBegin
		// always closes.
		MWProgressDialog.dismissDialog();
	}
}
