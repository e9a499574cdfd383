/*
 * Screen for writing and sending a book comment, built on WSBaseActivity's hooks. initControls
 * sets up the nav bar, reads bookid and productid from the Intent, binds the buttons and opens the
 * soft keyboard. Tapping send checks the user through WSHerlper.showDialogYesNo and checks the
 * text length, then shows a progress dialog and submits through SendAction. The reply comes back
 * through handerMsg to sendCommond, which toasts the outcome and, on success, finishes with
 * RESULT_OK.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

/**
 * 描述:发送评论Activity
 */
public class SendCommentActivity extends WSBaseActivity implements View.OnClickListener {
	
	
	Button btnCancel,btnSend;
	EditText txtContent;
	/**
	 * userid is refreshed from WSHerlper.showDialogYesNo on each send tap; an empty string stops
	 * the send.
	 */
	String bookid,productid,userid;
	
	@Override
	public void initDatas() {
		super.initDatas();
	}
	
	@Override
	public int getViewResId() {
		return R.layout.act_send_comment;
	}
	
	@Override
	public void initControls() {
		super.initControls();
		
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.sendcomment);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		
		//初始化值
		bookid = getIntent().getStringExtra("bookid");
		productid = getIntent().getStringExtra("productid");
		//控件绑定
		btnCancel = (Button) findViewById(R.id.btn_cancel_send);
		btnSend = (Button) findViewById(R.id.btn_sendcomment);
		txtContent = (EditText) findViewById(R.id.txt_comment_content);
		
		//事件绑定
		btnCancel.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		
		//弹出软键盘
		showSoftKyeboard();
	}
	
	@Override
	public void handerMsg(Message msg, String serviceType, String retXml) {
		
		// Only submitComments replies are handled; other service types are ignored.
		if("submitComments".equals(serviceType)){
			sendCommond(retXml);	//发表评论
		}
		
	}
	/**
	 * 发表评论
	 * @param xmlResult
	 */
	private void sendCommond(String xmlResult){
		// Success requires isSuccess to be "T". A parse exception shows the login-failure toast
		// and then the server-timeout toast as well. The progress dialog is dismissed after either
		// outcome.
		Boolean isok = false;
		try {
			PullParseXML xmlParser = new PullParseXML(xmlResult);
			String tf = xmlParser.pullXMLtoString("isSuccess");
			isok = ("T".equals(tf)) ? true:false;
		}catch(Exception e){
			Log.e("获取登录返回数据异常",e.toString());
			WSHerlper.toastInfo(this,R.string.err_login_fail);
			isok = false;
		}
		if(!isok){
			WSHerlper.toastInfo(this,R.string.err_server_timeout);
		}else{
			WSHerlper.toastInfo(this,"评论发表成功!");
			//通知刷新数据
			Intent intent = new Intent();
			// RESULT_OK with an empty Intent tells the caller that a comment was posted and its
			// data should be refreshed.
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
		MWProgressDialog.dismissDialog();
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == R.id.btn_topnavbar_left){
			finish();
		}else if(vid == R.id.btn_cancel_send){
			finish();
		}else if(vid == R.id.btn_sendcomment){
			userid = WSHerlper.showDialogYesNo(this);
			String commContext = txtContent.getText().toString();
			int lenth = commContext.length();
			if(!"".equals(userid)){
				// Length counts chars: 0 asks for input, 1 to 9 is too short, and over 2000 is
				// refused, so only 10 to 2000 chars are submitted.
				if(lenth == 0){
					WSHerlper.toastInfo(this,"请输入信息！");
					return;
				}else if(lenth < 10){
					WSHerlper.toastInfo(this,"评论信息过少！");
					return;
				}else if(lenth > 2000){
					WSHerlper.toastInfo(this,"不允许输入超过2000个字节！");
					return;
				}else{
					MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
					SendAction.getInstance().submitComments(handler, bookid, productid, txtContent.getText().toString());
				}
			}
		}
	}
}
