/*
 * Drives the step where the user types an SMS code sent to a phone number passed in the arguments.
 * A Handler-posted runnable counts down once per second in the tip text. At zero the tip becomes a
 * resend link, and tapping it broadcasts a resend request and restarts the count. The next button
 * sends the typed code to the server, and on success it stops the countdown and forwards the same
 * arguments to the password-setting screen.
 */
package com.dralavo.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.common.utils.InputMethodUtils;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.NoDoubleClickListener;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.http.JsonActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpJsonModel;
import com.dralavo.ui.base.fragment.BaseFragment;

public class VerificationCodeFragment extends BaseFragment {

	public static VerificationCodeFragment newInstance(Bundle bundle){
		VerificationCodeFragment verificationCodeFragment = new VerificationCodeFragment();
		verificationCodeFragment.setArguments(bundle);
		return verificationCodeFragment;
	}
	
	@Bind(R.id.mobile_verfiy_code_back)
	protected View back;
	@Bind(R.id.edt_txt_msg_code)
	protected EditText msgCode;
	@Bind(R.id.mobile_num)
	protected TextView mobileNum;
	@Bind(R.id.msg_code_time_tip)
	protected TextView timeTip;
	@Bind(R.id.mobile_num_next)
	protected TextView next;
	
	private String phoneNum;
	private String verificationCode;
	
	/**
	 * Starts one above the range shown, because each tick decrements before displaying: the tip
	 * shows 90 down to 0, which takes about 90 seconds.
	 */
	private int time = 91;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			time--;
			timeTip.setText("接受短信大约需要"+time+"S");
			// At zero the resend string replaces the countdown text, and the click handler
			// compares against this exact text to decide whether resending is allowed.
			if(time == 0){
				timeTip.setText(R.string.resend_msg_code);
				handler.removeCallbacks(runnable);
			}else{
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mobile_verification_code;
	}

	@Override
	protected void initParams(View parentView) {		
		getBaseActivity().getToolbar().setVisibility(View.GONE);
		
		// Both keys are read from the bundle given to newInstance; after a successful check, that
		// same bundle is passed on unchanged.
		phoneNum = getArguments().getString("phoneNum");
		verificationCode = getArguments().getString("VerificationCode");
		mobileNum.setText(phoneNum);
		back.setOnClickListener(noDoubleClickListener);
		timeTip.setOnClickListener(noDoubleClickListener);
		next.setOnClickListener(noDoubleClickListener);
		msgCode.requestFocus();
		// The keyboard is opened 300 ms after focus is requested, not at once.
		msgCode.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodUtils.showSoftInput(msgCode);
				InputMethodUtils.showSoftInput(getActivity());
			}
		}, 300);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first tick runs one second after creation; onDestroy removes the runnable so that no
		// tick fires after the fragment is gone.
		handler.postDelayed(runnable, 1000);
		MobclickAgent.onEvent(getActivity(), "mobile_code");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {		
		@Override
		public void noDoubleClick(View v) {
			switch (v.getId()) {
				case R.id.mobile_verfiy_code_back:
					getBaseActivity().finish();
					break;
				case R.id.msg_code_time_tip:
					// Acts only once the countdown has finished and the tip shows the resend text,
					// so taps during the count do nothing. The broadcast uses MobileRegFrgment's
					// class name as its action, and the count restarts from 91.
					if(TextUtils.equals(getResources().getString(R.string.resend_msg_code),timeTip.getText().toString())){
						Intent intent = new Intent();
						intent.setAction(MobileRegFrgment.class.getName());
						LocalBroadcastManager.getInstance(getBaseActivity()).sendBroadcast(intent);
						time = 91;
						handler.postDelayed(runnable, 1000);
					}
					break;
				case R.id.mobile_num_next:
					if(TextUtils.isEmpty(msgCode.getEditableText().toString().trim())){
						ToastUtil.makeText(R.string.please_enter_msg_code, Toast.LENGTH_SHORT);
					}else{
						getBaseActivity().showWaitDialog(getResources().getString(R.string.msg_code_verifing), true);
						JsonActionHelper.getInstance().verifyMobileCode(getActivity(), phoneNum, msgCode.getEditableText().toString().trim(), new NetCallback() {
							
							@Override
							public void onSuccess(Object result) {
								getBaseActivity().dismissWaitDialog();
								BaseHttpJsonModel baseHttpJsonModel = (BaseHttpJsonModel)result; 
								// Code "0" means the code was accepted: the tip is cleared and the
								// runnable removed, so the countdown stops before moving on. Code
								// "90" shows the server's message, and any other code leaves the
								// screen as it is.
								if(TextUtils.equals(baseHttpJsonModel.code, "0")){
									timeTip.setText("");
									handler.removeCallbacks(runnable);
									IntentUtil.forWordCommonActivity(getActivity(), "INTENT_SET_PASSWORD", getArguments());
								}else if(TextUtils.equals(baseHttpJsonModel.code, "90")){
									ToastUtil.makeText(baseHttpJsonModel.msg, Toast.LENGTH_SHORT);
								}
							}
							
							@Override
							public void onFail(String result) {
								getBaseActivity().dismissWaitDialog();
								ToastUtil.makeText(R.string.verify_msg_code_fial, Toast.LENGTH_SHORT);
							}
						});
					}
					break;
			default:
				break;
			}
		}
	};

}
