/*
 * Shows a seven-day sign-in panel and lets the user sign in for today, then reach a lottery.
 * initControls finds the views, shows a progress dialog and asks SendAction for the sign-up info
 * through the shared handler. Replies come back to handerMsg tagged with a service type, and both
 * "getSignUpInfo" and "signUp" replies are rendered by refreshUI. refreshUI reads the flags and
 * texts with PullParseXML and the per-day records with SAXParserContentHandler, fills the day
 * views, and lets isSignToday pick the button state. The isSign field is set once a signUp reply
 * arrives, so the button can offer the lottery; LotteryOnClickListener clears it again.
 */
package cn.com.ixratra.sepreader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.SignUpInfo;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.WSSignDateView;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.SAXParserContentHandler;
import cn.com.ixratra.sepreader.utils.StringUtils;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 签到选项界面
 * */
public class SignActivity extends WSBaseActivity {
	
	private Button btnBack;
	private WSSignDateView mWSSignDateView1,mWSSignDateView2,mWSSignDateView3,
						mWSSignDateView4,mWSSignDateView5,mWSSignDateView6,mWSSignDateView7;
	private LinearLayout linearLayout;
	private Button btnSign;
	private TextView textView1,textView2;
	/**
	 * True only after a "signUp" reply has arrived on this screen; isSignToday reads it to choose
	 * between the lottery button and the greyed "already signed" button.
	 */
	private boolean isSign = false;
	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public int getViewResId() {
		return R.layout.act_sign;
	}

	@Override
	public void initControls() {
		setContentView(getViewResId());
		
		btnBack = (Button)findViewById(R.id.btn_topnavbar_left);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWSSignDateView1 = (WSSignDateView)findViewById(R.id.WSSignDateView1);
		mWSSignDateView2 = (WSSignDateView)findViewById(R.id.WSSignDateView2);
		mWSSignDateView3 = (WSSignDateView)findViewById(R.id.WSSignDateView3);
		mWSSignDateView4 = (WSSignDateView)findViewById(R.id.WSSignDateView4);
		mWSSignDateView5 = (WSSignDateView)findViewById(R.id.WSSignDateView5);
		mWSSignDateView6 = (WSSignDateView)findViewById(R.id.WSSignDateView6);
		mWSSignDateView7 = (WSSignDateView)findViewById(R.id.WSSignDateView7);
		// Placeholder labels; each stays until setDateInfo overwrites that view with a signed
		// date.
		mWSSignDateView1.setInfo(false, "第一天");
		mWSSignDateView2.setInfo(false, "第二天");
		mWSSignDateView3.setInfo(false, "第三天");
		mWSSignDateView4.setInfo(false, "第四天");
		mWSSignDateView5.setInfo(false, "第五天");
		mWSSignDateView6.setInfo(false, "第六天");
		mWSSignDateView7.setInfo(false, "第七天");
		
		linearLayout = (LinearLayout)findViewById(R.id.ll_to_choujiang);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignActivity.this,LoginHtmlActivity.class);
				String drawLogUrl = WSSepReaderApp.getInstance().getResources(WSSepReaderApp.drawLogUrl);
				if (!TextUtils.isEmpty(drawLogUrl)) {
					// Replaces the userId placeholder in the configured URL with the current
					// user's id; when no URL is configured the tap does nothing.
					drawLogUrl = StringUtils.toRegex("userId", drawLogUrl, User.getInstance().getUserID()+"");
					intent.putExtra("url", drawLogUrl);
					intent.putExtra("source", "drawLog");
					intent.putExtra("title", "中奖纪录");
					startActivity(intent);
				}
			}
		});
		textView1 = (TextView)findViewById(R.id.textView1);
		textView2 = (TextView)findViewById(R.id.textView2);
		btnSign = (Button)findViewById(R.id.btn_sign);
		
		// Dismissed in handerMsg once a reply arrives.
		MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
		// The reply comes back to handerMsg with service type "getSignUpInfo".
		SendAction.getInstance().getSignUpInfo(handler, User.getInstance().getUserID());
	}

	@Override
	public void handerMsg(android.os.Message msg, String serviceType,
			String retXml) {
		Log.i(serviceType, ""+retXml);
		// A null or empty reply only dismisses the progress dialog and is otherwise ignored.
		if(retXml==null || "".equals(retXml)){
			MWProgressDialog.dismissDialog();
			return;
		}
		
		if("getSignUpInfo".equals(serviceType)){
			refreshUI(retXml);
		}else if("signUp".equals(serviceType)){
			// Set before refreshUI so that isSignToday, seeing "isSign" true from the server,
			// shows the lottery button instead of the greyed state.
			isSign = true;
			refreshUI(retXml);
		}
		// Dismisses the dialog for any non-empty reply, including service types neither branch
		// handles.
		MWProgressDialog.dismissDialog();
	}
	
	/**
	 * 获取到数据之后,设置UI
	 * */
	private void refreshUI(String retXml) {
		try {
			PullParseXML pull = new PullParseXML(retXml);
			HashMap<String, String> map = pull.pullXML();
			String isSuccess = map.get("isSuccess");
			// Any value other than "F" counts as success, so an unexpected value still renders the
			// activity.
			if(isSuccess != null && !"F".equals(isSuccess)){
				SAXParserContentHandler contentHandler = new SAXParserContentHandler();
				List<Object> list = contentHandler.parseReadXml(retXml, new SignUpInfo());
				int size = list.size();
				ArrayList<SignUpInfo> signUpInfolist = new ArrayList<SignUpInfo>();
				// Records are copied in reverse parse order: if the parser yields A, B, C, the
				// list becomes C, B, A and C fills the day-one view.
				for (int i = size-1; i >= 0; i--) {
					signUpInfolist.add((SignUpInfo) list.get(i));
				}
				setDateInfo(signUpInfolist);
				
				String signUpPrompt = map.get("signUpPrompt");
				String activityRules = map.get("activityRules");
				textView1.setText(signUpPrompt);
				textView2.setText(activityRules);
				
				// Local variable that shadows the field; only the exact string "true" counts as
				// signed today.
				String isSign = map.get("isSign");
				if("true".equals(isSign))
					isSignToday(true);//今天已签到
				else
					isSignToday(false);//今天没签到
			}else{
				//isSuccess为null或为F，显示无活动.
				textView1.setText("暂无签到活动");
				textView2.setText("暂无签到活动");
				btnSign.setVisibility(Button.INVISIBLE);
				btnSign.setOnClickListener(null);
			}
		} catch (Exception e) {
			// Parse failures are only logged, so the views keep whatever they showed before.
			Log.e("SignActivity", e.toString());
		}

		
		
		
	}

	/**
	 * 
	 * @param isSign 今天是否签到了
	 */
	@SuppressLint("ResourceAsColor")
	private void isSignToday(boolean isSign){
		if(isSign == false){
			btnSign.setText("立即签到");
			btnSign.setTextColor(Color.WHITE);
			btnSign.setBackgroundResource(R.drawable.shape_selected_complete);
			// Tapping sends the signUp request; its reply re-enters handerMsg and rebuilds the
			// button.
			btnSign.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SendAction.getInstance().signUp(handler, User.getInstance().getUserID());
					// Removing the listener makes further taps do nothing until the reply arrives,
					// so one tap sends one request.
					btnSign.setOnClickListener(null);
				}
			});
		}else{
			//已签到，显示已签到图标。
			if(this.isSign){
				btnSign.setText("立即抽奖");
				btnSign.setTextColor(Color.WHITE);
				btnSign.setBackgroundResource(R.drawable.shape_selected_complete);
				btnSign.setOnClickListener(new LotteryOnClickListener());
			}else{
				btnSign.setText("今日已签");
				btnSign.setTextColor(Color.parseColor("#a6a6a6"));
				btnSign.setBackgroundResource(R.drawable.shape_selected_empty);
				btnSign.setOnClickListener(null);
				// 点击无效.
			}
			
			
		}
	}
	
	
		
	/**
	 * 把日期  "yyyy-MM-dd ..."  转换成  "M月dd日"
	 */
	@SuppressLint("SimpleDateFormat")
	private String dateToMonthDay(String string){
		// Keeps the first ten characters, the year-month-day part; a shorter string throws here,
		// and the exception reaches refreshUI's catch.
		String str = string.substring(0, 10);
		Log.i("签到日期：", str);
		SimpleDateFormat sdf = new SimpleDateFormat("M月dd日");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		String s = "";
		try {
			// On a parse failure the empty string is returned and shown as the day's label.
			s = sdf.format(sdf1.parse(str));
		} catch (Exception e) {
		}
		return s;
	}
	/**
	 * 填充控件信息
	 */
	private void setDateInfo(ArrayList<SignUpInfo> ls){
		int size = ls.size();
		// Entry i fills day view i+1; entries past the seventh are ignored, and with fewer entries
		// the remaining views keep their previous label.
		for(int i=0 ;i<size;i++){
			SignUpInfo signUpInfo = ls.get(i);
			String date = dateToMonthDay(signUpInfo.getDate());
			switch (i) {
			case 0:
				mWSSignDateView1.setInfo(true, date);
				break;
			case 1:
				mWSSignDateView2.setInfo(true, date);
				break;
			case 2:
				mWSSignDateView3.setInfo(true, date);
				break;
			case 3:
				mWSSignDateView4.setInfo(true, date);
				break;
			case 4:
				mWSSignDateView5.setInfo(true, date);
				break;
			case 5:
				mWSSignDateView6.setInfo(true, date);
				break;
			case 6:
				mWSSignDateView7.setInfo(true, date);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 抽奖按钮点击事件
	 */
	private class LotteryOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String uid = User.getInstance().getUserID();
			WSHerlper.toastInfo(SignActivity.this, "查看抽奖记录");
			LinkUtil.jumpToLottery(uid, SignActivity.this);
			// Clearing the flag means a later refresh shows the greyed "already signed" state
			// rather than the lottery again.
			isSign = false;
			btnSign.setText("今日已签");
			btnSign.setTextColor(Color.parseColor("#a6a6a6"));
			btnSign.setBackgroundResource(R.drawable.shape_selected_empty);
			btnSign.setOnClickListener(null);
			// 点击无效.
		
		}
		
	}
}
