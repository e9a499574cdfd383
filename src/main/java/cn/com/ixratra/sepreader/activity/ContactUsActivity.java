/*
 * Shows customer-service contact details (phone, email, QQ group and working hours) and lets the
 * user call the number, email the address or copy the QQ group number. Values are first read from
 * private shared preferences, with built-in defaults when a key is absent, and then a service-info
 * request is sent if the network is available. The reply comes back through handerMsg, is parsed,
 * shown through setState and written back to the same preferences, so the next visit starts from
 * the last server values.
 */
package cn.com.ixratra.sepreader.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.bean.Messageinfo;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.SAXParserContentHandler;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.ArrayList;

public class ContactUsActivity extends WSBaseActivity implements View.OnClickListener{
	private TextView tvtel;
	private TextView tveml;
	private TextView tvqq;
	private RelativeLayout rltel;
	private RelativeLayout rleml;
	private RelativeLayout rlqq;
	private TextView workday;
	private SharedPreferences msp;
	/**
	 * Defaults that stay in use only until a server reply replaces them in updateServiceInfo;
	 * setState then shows whatever these fields hold.
	 */
	private String worktime = "上午9:00 - 下午5:00";
	private String tel = "400-0000-0000";
	private String eml = "service@support.example";
	private String qq = "100000000";

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The containers are used right after super.onCreate, so they must already have been
		// assigned by initControls by the time it returns.
		rltel.setOnClickListener(new ContactOnClickListener());
		rleml.setOnClickListener(new SendEmlClickListener());
		// The preference file is named by the packagename string resource; updateServiceInfo
		// writes to the same file, which is why these keys may exist on a later visit.
		msp = getSharedPreferences(this.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
		if(msp.contains("tel")){
			tvtel.setText(msp.getString("tel", "400-0000-0000"));
		}else{
			tvtel.setText("400-0000-0000");
		}

		if(msp.contains("eml")){
			tveml.setText(msp.getString("eml", "service@support.example"));
		}else{
			tveml.setText("service@support.example");
		}

		if(msp.contains("qq")){
			tvqq.setText(msp.getString("qq", "100000000"));
		}else{
			tvqq.setText("100000000");
		}

		if(msp.contains("worktime")){
			workday.setText("工作时间："+msp.getString("worktime", "上午9:00 - 下午5:00"));
		}else{
			workday.setText("工作时间： 上午9:00 - 下午5:00");
		}
		// Without a network the request is skipped and only a toast is shown, so the stored or
		// default values stay on screen.
		if(MWPublic.hasNetwork()){
			SendAction.getInstance().getServiceInfo(handler);
		}else{
			WSHerlper.toastInfo(this,
					R.string.err_network_unreachable);
		}
	}
	@Override
	public void handerMsg(Message msg,String serviceType,String retXml) {
		// Replies for any other service type are ignored.
		if ("getServiceInfo".equals(serviceType)) {
			updateServiceInfo(retXml);
		}

	}


	private void updateServiceInfo(String xmlResult){
		try{
			Messageinfo info = new Messageinfo();
			SAXParserContentHandler handler = new SAXParserContentHandler();
			// The parser fills Messageinfo items; only the first one is used below.
			ArrayList infoList = handler.parseReadXml(xmlResult, info);
			if(infoList!=null){
				ArrayList<Messageinfo> blist = new ArrayList<Messageinfo>();
				for (Object obj : infoList) {
					Messageinfo item = (Messageinfo)obj;
					blist.add(item);
				}
				infoList.clear();
				// An empty list makes get(0) throw, and the catch below logs it, leaving the
				// fields, the screen and the stored preferences unchanged.
				Messageinfo info1= blist.get(0);
				worktime = info1.getWorktime();
				tel = info1.getTel();
				eml = info1.getEmail();
				qq = info1.getQqgroup();
				// The screen is updated before saving, so a failure while writing preferences
				// still leaves the new values shown.
				setState();
				msp = getSharedPreferences(this.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
				SharedPreferences.Editor editer = msp.edit();
				editer.putString("worktime", worktime);
				editer.putString("tel", tel);
				editer.putString("eml", eml);
				editer.putString("qq", qq);
				// commit writes synchronously on the calling thread; the keys match the ones read
				// in onCreate.
				editer.commit();
			}

		}catch (Exception e) {
			Log.e("获取登录返回数据异常",e.toString());
		}

	}


	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("ContactUsActivity", "onDestroy");
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}
	@Override
	public int getViewResId() {
		return R.layout.act_contact_us;
	}
	@Override
	public void initControls() {
		super.initControls();
		// The left button reports to this activity's onClick, which finishes the screen.
		nb.setLeftButton(0,R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.contact_us);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);

		workday = (TextView)findViewById(R.id.tv_contactus_workday);
		tvtel = (TextView)findViewById(R.id.tv_service_tel);
		tveml = (TextView)findViewById(R.id.tv_service_eml);
		tvqq = (TextView) findViewById(R.id.tv_service_qq);
		rltel = (RelativeLayout)findViewById(R.id.contact_container01);
		rleml = (RelativeLayout)findViewById(R.id.contact_container02);
		rlqq = (RelativeLayout) findViewById(R.id.contact_container03);
		// A click and a long click on the QQ container both copy the displayed number to the
		// clipboard.
		rlqq.setOnClickListener(new OpenQQClickListener());
		rlqq.setLongClickable(true);
		rlqq.setOnLongClickListener(onLongClickListener);
	}
	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean onLongClick(View view) {
			String qqNumber = tvqq.getText().toString();
			if(!TextUtils.isEmpty(qqNumber)){
				// Above Honeycomb the android.content ClipboardManager is used; otherwise the
				// older android.text one. Both receive the text currently shown, not the qq field.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cmb = (ClipboardManager) ContactUsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(tvqq.getText());

				} else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager)ContactUsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(tvqq.getText());
				}
				Toast.makeText(ContactUsActivity.this, "qq群号码已经复制到剪切板", 500).show();
			}
			// Returning true consumes the long press, so it does not also count as a click.
			return true;
		}
	};
	public void onClick(View v) {
		// Only the navigation bar's left button is handled; other ids fall through with no action.
		switch (v.getId()) {
		case R.id.btn_topnavbar_left:
			this.finish();
			break;
		default:
			break;
		}
	}
	public void setState(){
		// Null or empty server values are skipped, so the text already on screen (stored or
		// default) is kept for that item.
		if(tel != null && !"".equals(tel)){
			tvtel.setText(tel);
		}

		if(eml != null && !"".equals(eml)){
			tveml.setText(eml);
		}
		if(qq != null && !"".equals(qq)){
			tvqq.setText(qq);
		}

		if(worktime != null && !"".equals(worktime)){
			workday.setText("工作时间："+worktime);
		}
	}

	private class OpenQQClickListener implements View.OnClickListener {

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void onClick(View v) {
			// The number is taken from the view, so it reflects whichever source last set it.
			String qqNumber = tvqq.getText().toString();
			if(!TextUtils.isEmpty(qqNumber)){
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cmb = (ClipboardManager) ContactUsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(tvqq.getText());

				} else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager)ContactUsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(tvqq.getText());
				}
				Toast.makeText(ContactUsActivity.this, "qq群号码已经复制到剪切板", 500).show();
			}
		}
	}

	/**
	 * 联系我们联系方式监听
	 */
	private class ContactOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			String phonenumber = tvtel.getText().toString();
			// The number is checked, trimmed and checked again, because text made only of spaces
			// trims down to an empty string and must not produce a call.
			if(phonenumber != null && !"".equals(phonenumber)){
				phonenumber = phonenumber.trim();
				if(phonenumber != null && !"".equals(phonenumber)){
					// ACTION_CALL places the call directly rather than opening the dialer, e.g.
					// "tel:400-0000-0000".
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phonenumber));
					startActivity(intent);
				}
			}
		}
	}

	/** 发送邮件*/
	private class SendEmlClickListener implements View.OnClickListener{
		public void onClick(View v) {
			String eml = tveml.getText().toString();
			if(eml != null && !"".equals(eml)){
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("plain/text");
				// EXTRA_EMAIL expects an array of addresses, so the single address is wrapped; the
				// chooser lets the user pick the mail app.
				String[] emailReciver = new String[]{eml};
				email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
				startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			}
		}
	};
}
