/*
 * Signs a user in with a name and password, or sends them to QQ or Sina sign-up pages in
 * LoginHtmlActivity. The login button, or Enter in the password field, calls login(). login checks
 * the network and the current login state, then loginBegin sends the request through SendAction
 * with this activity's handler. handerMsg receives the reply and routes "loginUserNew" results to
 * loginDown. On success, loginDown fills and saves the shared User singleton, sets RESULT_OK and
 * finishes; otherwise it shows the server's message. A "finish" broadcast receiver is registered
 * in initControls and unregistered in onDestroy.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.HashMap;

public class LoginActivity extends WSBaseActivity implements OnClickListener{
	/**
	 * Passed as the "source" extra so LoginHtmlActivity can tell which third-party page it opened.
	 */
	public static final String SOURCE_QQ = "source_qq";
	public static final String SOURCE_SINA = "source_sina";
	private Button btnlogin;
	private EditText etusername;
	private EditText etuserpwd;
	/**
	 * Request code used when starting RegisterActivity for a result; onActivityResult compares
	 * against it.
	 */
	private static int registercode=0;
	private Button right;
	private View qqLogin;
	private View sinaLogin;
	private FinishBroadcastReceiver finishBroadcastReceiver;
	private ImageButton left;
	private ImageView ivDeleteusername,ivDeletepassword;
	
	/**
	 * Read from the launching Intent. It is forwarded to the third-party pages only when it names
	 * BookDetailsActivity.
	 */
	private String sourceclass;
	
	@Override
	public void handerMsg(Message msg, String serviceType, String retXml)
	{
		// Replies for other service types are ignored here.
		if ("loginUserNew".equals(serviceType))
		{
			loginDown(retXml);
		}
	}
	
	private void loginBegin()
	{
		// The dialog shown here is dismissed at the end of loginDown, after success, failure or an
		// exception.
		MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
		SendAction.getInstance().loginUserNew(this, handler, etusername.getEditableText().toString(), etuserpwd.getEditableText().toString());
	}
	 private void loginDown(String xmlResult)
	    {
		    // Success requires isSuccess equal to "T". A missing userID, nickName, avatar or
		    // transferKey makes toString throw, and the catch then shows the login-failure toast.
		    User user = User.getInstance();
	    	try
	     {
	    	 PullParseXML xml = new PullParseXML(xmlResult);
			 HashMap<String, String> bkResut = xml.pullXML();
			if (xmlResult != null)
    	    {
			    if (bkResut.get("isSuccess") != null)
			    {
			    	String isSuccess = bkResut.get("isSuccess");
			    	if ("T".equals(isSuccess))
			    		//保存用户信息
			    	{ 
						user.setLoginstate(true);
						user.setUserID(bkResut.get("userID").toString());
						user.setUserName(etusername.getEditableText().toString());
						// The password is stored after passing through WSHerlper.passBase64, not
						// as typed.
						user.setPwd(WSHerlper.passBase64(etuserpwd.getEditableText().toString()));
						user.setNickName(bkResut.get("nickName").toString());

						String url = bkResut.get("avatar").toString();
						user.setAvatar(url);
						
						user.setTransferKey(bkResut.get("transferKey").toString());

						BookDownLoadUtil.getPhoto(url);
						
						// Saved only after every field above is set, so the stored copy is
						// complete.
						user.saveUserInfoToSP();
						
						User.getInstance().setThirdPartyLoginstate(false);

						Intent intent = new Intent();
						// setResult must come before finish so the caller receives RESULT_OK, here
						// with an empty Intent.
						setResult(RESULT_OK, intent);
						hideSoftKyeboard();
						finish();
											
			     }  
			   }
			    // Any resultMessage is toasted, after success as well as failure.
			    String resultMessage = bkResut.get("resultMessage");
			    if (resultMessage != null)
			    {
			    	WSHerlper.toastInfo(this, resultMessage);
			    }
			  
    	    }
	    	else
	    	{
	    		WSHerlper.toastInfo(this, "登录返回无响应");
	    	} 
	    	
	    }
	    catch(Exception e)
	    {
          WSHerlper.toastInfo(this, R.string.err_login_fail);
	    }
    	MWProgressDialog.dismissDialog();
	 

}
	

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public int getViewResId() {
		return R.layout.act_login;
	}

	@Override
	public void initControls() {
		super.initControls();
		sourceclass = this.getIntent().getStringExtra("sourceclass");
		// Any broadcast with action "finish" closes this screen. onDestroy pairs this registration
		// with unregisterReceiver.
		finishBroadcastReceiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter("finish");
		registerReceiver(finishBroadcastReceiver, filter);
	
		left = (ImageButton) findViewById(R.id.ib_left);
		left.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideSoftKyeboard();
				LoginActivity.this.finish();
			}
		});
		right=(Button)findViewById(R.id.btn_right);
		right.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				hideSoftKyeboard();
				Intent intent=new Intent();
				intent.setClass(LoginActivity.this,RegisterActivity.class);
				startActivityForResult(intent, registercode);
			}
		});
		etusername=(EditText)findViewById(R.id.text_loginname);
		etusername.setOnFocusChangeListener(new BaseOnFocusChangeListener());
		etusername.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
				// The clear icon shows only while the name has non-whitespace text.
				if (etusername.getText().toString().trim().length() > 0)
				{
					ivDeleteusername.setVisibility(View.VISIBLE);
				}
				else
				{
					ivDeleteusername.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}
			
			@Override
			public void afterTextChanged(Editable arg0)
			{
			}
		});
		
		etuserpwd=(EditText)findViewById(R.id.text_loginpasword);
		etuserpwd.setOnFocusChangeListener(new BaseOnFocusChangeListener());
		// Enter in the password field submits the login.
		etuserpwd.setOnKeyListener(new LoginOnKeyListener());
		btnlogin=(Button)findViewById(R.id.btn_now_login);
	
	    ivDeleteusername=(ImageView)findViewById(R.id.iv_delete_un);
	    ivDeletepassword=(ImageView)findViewById(R.id.iv_delete_pw);
	    ivDeleteusername.setOnClickListener(new OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
	    		etusername.setText("");
	    		ivDeleteusername.setVisibility(View.GONE);
	    	}
	    });
	    ivDeletepassword.setOnClickListener(new OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
	    		etuserpwd.setText("");
	    		
	    	}
	    });
		btnlogin.setOnClickListener(new LoginListener());
		
		qqLogin = findViewById(R.id.ll_qq_login);
		qqLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String qqSignUpUrl = WSSepReaderApp.getInstance().getResources(WSSepReaderApp.qqSignUpUrl);
				// Clicking does nothing when the QQ sign-up URL resource is empty.
				if(!TextUtils.isEmpty(qqSignUpUrl)) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, LoginHtmlActivity.class);
					intent.putExtra("url", qqSignUpUrl);
					intent.putExtra("source",SOURCE_QQ);
					// Only the BookDetailsActivity source is passed on; any other source class is
					// dropped.
					if(BookDetailsActivity.class.getSimpleName().equals(sourceclass)){
						intent.putExtra("sourceclass",BookDetailsActivity.class.getSimpleName());
					}
					LoginActivity.this.startActivity(intent);
				}
			}
		});
		sinaLogin = findViewById(R.id.ll_sina_login);
		sinaLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String sinaSignUpUrl = WSSepReaderApp.getInstance().getResources(WSSepReaderApp.sinaSignUpUrl);
				if(!TextUtils.isEmpty(sinaSignUpUrl)) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, LoginHtmlActivity.class);
					intent.putExtra("url", sinaSignUpUrl);
					intent.putExtra("source",SOURCE_SINA);
					if(BookDetailsActivity.class.getSimpleName().equals(sourceclass)){
						intent.putExtra("sourceclass",BookDetailsActivity.class.getSimpleName());
					}
					LoginActivity.this.startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(finishBroadcastReceiver);
	}
	private class FinishBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			LoginActivity.this.finish();

		}

	}
	private class LoginOnKeyListener implements OnKeyListener
	{
		@Override
		public boolean onKey(View v,int keyCode,KeyEvent event)
		{
			// Enter is consumed on both down and up, but login runs only on ACTION_DOWN, so one
			// key press makes one attempt.
			boolean back = false;
			if(keyCode==KeyEvent.KEYCODE_ENTER)
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN)
					login();
				back = true;
			}
			return back;
		}
	}
	private String intToIp(int i)
	{
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	
	}

	@Override
	public void onClick(View v)
	{
		// Top-bar ids get the same behaviour as the ib_left and btn_right listeners: close the
		// screen, or open registration for a result.
		if (v.getId() == R.id.btn_topnavbar_left)
		{
			hideSoftKyeboard();
			finish();
		}
		else if (v.getId() == R.id.btn_topnavbar_right1)
		{
			hideSoftKyeboard();
			Intent intent=new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivityForResult(intent, registercode);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Fills both fields when the result code equals registercode (0) and the result carries
		// both loginEmail and loginPwd.
		if(resultCode==requestCode&&data!=null)
		{
			String loginEmail=data.getStringExtra("loginEmail");
			String loginPwd=data.getStringExtra("loginPwd");
			if (null != loginEmail && null != loginPwd)
			{
				etusername.setText(loginEmail);
				etuserpwd.setText(loginPwd);
			}

		}
	}
	private void setEnableController(boolean b)
	{

		etusername.setEnabled(b);
		etuserpwd.setEnabled(b);
		btnlogin.setEnabled(b);
	}
	public class LoginListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			login();
		}
	}
	private void login()
	{
		// With no network, a toast is shown and nothing else happens.
		if(!MWPublic.hasNetwork()){
			WSHerlper.toastInfo(this, R.string.err_network_unreachable);
			return;
		}
		if(!User.getInstance().getLoginstate())
		{
			try
			{
				if(!MWPublic.hasNetwork()){
					WSHerlper.toastInfo(this, R.string.err_network_unreachable);
				}
				else{
					// The keyboard is hidden before the request starts and the progress dialog
					// appears.
					hideSoftKyeboard();
					loginBegin();
				}
			}
			catch (Exception e)
			{
				hideSoftKyeboard();
				Log.e("登录异常",e.toString());
			}
		
		
		}
		else
		{
			// If a user is already signed in, no request is sent: this screen opens
			// SettingActivity and closes itself.
			WSHerlper.toastInfo(this, "已有登录账户");
			Intent intent = new Intent(this, SettingActivity.class);
			hideSoftKyeboard();
			startActivity(intent);
			this.finish();
		}
	}
}
