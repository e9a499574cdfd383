/*
 * Lets the signed-in user change their password. sureModifyPwd checks both fields, the network and
 * the new password's rules, then shows a progress dialog and sends an editPassword request with
 * the inherited handler. handerMsg passes replies tagged "editPassword" to editPassword. On "T"
 * that method stores the Base64 form of the new text on User and closes the screen; otherwise it
 * shows the server message and moves focus back to the old-password field. The confirm button and
 * the Enter key on the new-password field both call sureModifyPwd.
 */
package cn.com.ixratra.sepreader.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWHint;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.HashMap;

public class ModifyPasswordActivity extends WSBaseActivity implements View.OnClickListener{
	private EditText oldPwd;
	private EditText newPwd;
	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public int getViewResId() {
		return R.layout.act_modifypassword;
	}

	@Override
	public void handerMsg(Message msg, String serviceType, String retXml) {
		if("editPassword".equals(serviceType)){
			editPassword(retXml);
		}
	}
	/**
	 * Reads isSuccess and resultMessage from the parsed reply map. If the map or its isSuccess
	 * entry is missing, nothing is shown and only the dialog is closed. The dismiss runs after the
	 * try/catch, so success, failure and parse errors all close the dialog opened in
	 * sureModifyPwd.
	 */
	private void editPassword(String xmlResult){
		try {
    		PullParseXML xml = new PullParseXML(xmlResult);
    		HashMap<String, String> bkResut = xml.pullXML();
    		if(bkResut != null && bkResut.get("isSuccess") != null){
    			String isSuccess = bkResut.get("isSuccess");
    			String resultMessage = bkResut.get("resultMessage");
    			if("T".equals(isSuccess)){
    				WSHerlper.toastInfo(getApplicationContext(), resultMessage);
    				// The stored password is taken from the field's text at reply time, trimmed
    				// and Base64 encoded. It is not taken from the string that was sent.
    				User.getInstance().setPwd(WSHerlper.passBase64(newPwd.getEditableText()
    						.toString().trim()));
    				this.finish();
    			}else{
    				WSHerlper.toastInfo(getApplicationContext(),  bkResut.get("resultMessage"));
    				oldPwd.requestFocus();
    			}
    		}
    	} catch (Exception e) {
    		// Any exception while parsing the reply shows a fixed failure toast, and the activity
    		// stays open.
    		WSHerlper.toastInfo(getApplicationContext(),  "修改密码失败");
    	}
		MWProgressDialog.dismissDialog();
	}

	@Override
	public void initControls() {
		super.initControls();
		nb.setLeftButton(0,R.drawable.btn_header_prev_left,new BackOnClickLisenter());
		nb.setTitle(R.string.modification_password);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		oldPwd = (EditText) findViewById(R.id.et_old_password);
		oldPwd.setOnFocusChangeListener(new BaseOnFocusChangeListener());
		oldPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}});
		newPwd = (EditText) findViewById(R.id.et_new_password);
		newPwd.setOnFocusChangeListener(new BaseOnFocusChangeListener());
		newPwd.setOnKeyListener(new SureModifyOnKeyListener());
		findViewById(R.id.btn_sure).setOnClickListener(new SureModifyOnClickListener());
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	protected void onResume() {
		super.onResume();
		showSoftKyeboard();
	}
	
	/**
	 * Checks run in a fixed order: empty old password, empty new password, network, then the
	 * new-password rules. Only the first failure is reported, and focus moves to the field at
	 * fault. checkPassword returns a message, and an empty result means the new password passed.
	 */
	private void sureModifyPwd(){
		String oldpw = oldPwd.getEditableText().toString().trim();
		String newpw = newPwd.getEditableText().toString().trim();
		if("".equals(oldpw)){
			WSHerlper.toastInfo(getApplicationContext(), "旧密码不能为空");
			oldPwd.requestFocus();
		}else if("".equals(newpw)){
			WSHerlper.toastInfo(getApplicationContext(), "新密码不能为空");
			newPwd.requestFocus();
		}else{
			String checkNew = MWPublic.checkPassword(newpw);
			if(!MWPublic.hasNetwork()){
				MWHint.show(this,R.string.err_network_unreachable);
			}else{
				if(!MWPublic.strIsEmpty(checkNew)){
					WSHerlper.toastInfo(getApplicationContext(), checkNew);
					newPwd.requestFocus();
				}else{
					// The keyboard is hidden and the dialog shown before the request goes out;
					// editPassword closes the dialog when the reply arrives.
					hideSoftKyeboard();
					MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
					SendAction.getInstance().editPassword(handler,oldpw, newpw);
				}
			}
		}
	}
	private class SureModifyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			sureModifyPwd();
		}
	}
	private class SureModifyOnKeyListener implements View.OnKeyListener{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter is consumed on both its down and up events, so the field never handles it
			// itself. The submit fires only on ACTION_DOWN, so one key press sends one request.
			if(KeyEvent.KEYCODE_ENTER == keyCode){
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					sureModifyPwd();
				}
				return true;
			}
			return false;
		}
	}

}
