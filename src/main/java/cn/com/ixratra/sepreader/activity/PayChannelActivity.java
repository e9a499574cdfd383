/*
 * Lets the user pay through Alipay or WeChat for a purchase identified by a readpoint ID from the
 * launching intent. A tap on either channel sends addReadpoint with that channel name, and the
 * server reply comes back through handler to dealMsg. dealMsg then either starts a WeChat pay
 * request or hands the order string to AlipayHerlper. Once a recharge succeeds (a WeChat broadcast
 * or the Alipay result), startPay buys the book if bookid and productid are set. The "pay" reply
 * then broadcasts success and closes the screen.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.com.ixratra.sepreader.alipay.AlipayHerlper;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.PayUtil;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 选择支付渠道的页面
 * PayChannelActivity
 */

public class PayChannelActivity extends Activity {
	private String tag = PayChannelActivity.class.getSimpleName();
	private ViewGroup payAlipai, payWeiXin;
	private IWXAPI wxApi;// 微信支付接口
	private Button left;
	private String bookid, productid, preferentialId, preferentialType, bookname;
	private float bookprice;
	private String bookreadpoint;
	/**
	 * Set from the addReadpoint reply; the broadcast receiver acts on the WeChat result only when
	 * this is "tenpay".
	 */
	private String payType;
	private String readPointID;			// 计费消息，需要生成计费信息
	/**
	 * Set only when the launching activity identifies itself as RedemptionCodeSubjectActivity;
	 * startPay switches to the redemption form of pay when it is non-empty.
	 */
	private String redemptionCode;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_channel);
        
        // Registered here and unregistered in onDestroy, so it spans the activity's whole life.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok");
        filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok");
        registerReceiver(paySuccessReceiver, filter);
        
        // Reset first so that a null intent leaves every purchase field null.
        bookid = null;
        productid = null;
        preferentialId = null;
        preferentialType = null;
        bookname = null;
        bookreadpoint = null;
        readPointID = null;
        Intent i = getIntent();
        if (i != null) {
	        bookid = i.getStringExtra("bookid");
	        productid = i.getStringExtra("productid");
	        bookprice = i.getFloatExtra("bookprice", -1.0f);
	        bookname = i.getStringExtra("bookname");
	        bookreadpoint = i.getStringExtra("bookreadpoint");
	        // Both preferential extras default to "" instead of null.
	        if (i.getStringExtra("preferentialType") == null) {
	        	preferentialType = "";
	        } else {
	        	preferentialType = i.getStringExtra("preferentialType");
	        }
	        if (i.getStringExtra("preferentialid") == null) {
	        	preferentialId = "";
	        } else {
	        	preferentialId = i.getStringExtra("preferentialid");
	        }
	        if (TextUtils.equals(RedemptionCodeSubjectActivity.TAG, i.getStringExtra("SOURCEACTIVITY"))) {
				redemptionCode = i.getStringExtra("REDEMPTIONCODE");
	        }
        }
        payAlipai = (ViewGroup) findViewById(R.id.pay_channel_alipay);
        payWeiXin = (ViewGroup) findViewById(R.id.pay_channel_weixin);
        left = (Button) findViewById(R.id.btn_topnavbar_left);
        // Both click listeners do nothing while this is empty.
        readPointID = getIntent().getStringExtra("readpointId");
        
        payAlipai.setOnClickListener(alipayOnClickListener);
        payWeiXin.setOnClickListener(tenpayOnClickListener);
        left.setOnClickListener(new View.OnClickListener()   {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        // Registered with the WeChat SDK here; onDestroy undoes it.
        wxApi = WXAPIFactory.createWXAPI(this, Constant.weixinappid, true);
        wxApi.registerApp(Constant.weixinappid);
    }
	
	@Override
	protected void onResume() {
		super.onResume(); 
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MWProgressDialog.dismissDialog();
		wxApi.unregisterApp();
		unregisterReceiver(paySuccessReceiver);
	}
	
	/**
	 * Two actions are registered, but only the WeChat recharge broadcast is acted on; the
	 * buybook_pay_ok broadcast this activity sends itself is ignored here.
	 */
	private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Requires the activity not to be finishing and the chosen channel to be WeChat, so a
			// WeChat broadcast does not trigger a purchase after an Alipay choice.
			if (intent != null && "cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok".equals(intent.getAction()) && !isFinishing() && TextUtils.equals("tenpay", payType)) {
				PayUtil.cancelAlertDialog();
				if (!TextUtils.isEmpty(bookid) && !TextUtils.isEmpty(productid)) {
            		startPay();
            	}
			}
		}
	};
	
	/**
	 * Creates the readpoint order with channel "alipay" only when online; offline, a toast is
	 * shown and the PayUtil dialog is closed.
	 */
	private View.OnClickListener alipayOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (!TextUtils.isEmpty(readPointID)) {	
				if (WSHerlper.isConnectingToInternet(PayChannelActivity.this)) {
					MWProgressDialog.showDialog(PayChannelActivity.this, MWPublic.getResStr(R.string.loading_data));
					SendAction.getInstance().addReadpoint(handler, readPointID, "alipay", User.getInstance().getUserID());
				} else {
					Toast.makeText(PayChannelActivity.this, getResources().getString(R.string.err_internet), 1000).show();
					PayUtil.cancelAlertDialog();
				}
			}
		}
	};
	
	/**
	 * Same as the Alipay path but with channel "tenpay".
	 */
	private View.OnClickListener tenpayOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (!TextUtils.isEmpty(readPointID)) {	
				if (WSHerlper.isConnectingToInternet(PayChannelActivity.this)) {
					MWProgressDialog.showDialog(PayChannelActivity.this, MWPublic.getResStr(R.string.loading_data));
					SendAction.getInstance().addReadpoint(handler, readPointID, "tenpay", User.getInstance().getUserID());
				} else {
					Toast.makeText(PayChannelActivity.this, getResources().getString(R.string.err_internet), 1000).show();
					PayUtil.cancelAlertDialog();
				}
			}
		}
	};
	
	/**
	 * Every SendAction reply for this screen, both addReadpoint and pay, comes through here.
	 */
	private Handler handler = new Handler() {
	    	
	    	@Override
	    	public void handleMessage(android.os.Message msg) {
	    		dealMsg(msg);
	    }

	};
	
	private void dealMsg(Message msg) {
		// The progress dialog is closed first so that any reply, even an error, ends the loading
		// state.
		MWProgressDialog.dismissDialog();
		String retXml = msg.getData().getString("postData");
		String serviceType = msg.getData().getString("serviceType");
		// No network or an HTTP error only ends the dialog; nothing else happens.
		if (!MWPublic.hasNetwork() || "httpResultError".equals(serviceType)) {
			MWProgressDialog.dismissDialog();	
		} else if ("addReadpoint".equals(serviceType)) {
			// The branch only acts when isSuccess is "T"; any other value or a parse exception
			// ends with no visible message.
			PullParseXML pull = new PullParseXML(retXml);
        	try {
    			String isSuccess = pull.pullXMLtoString("isSuccess");
    			HashMap<String, String> map = pull.addReadpoint();
    			if (TextUtils.equals("T", isSuccess)) {
    				payType = map.get("payType");
	    	        //生成预付单后再调用相应的支付方法
					if (TextUtils.equals("tenpay", payType)) {
						// 微信版本是否支持支付
						boolean api = wxApi.getWXAppSupportAPI() >= 570425345;
						if (api) {
							try {
								String appKey = map.get("appKey");
								String noncestr = map.get("noncestr");
								String packAge = map.get("packAge");
								String partnerId = map.get("partnerId");
								String prepayId = map.get("prepayId");
								String timestamp = map.get("timestamp");
								// Without a prepay ID no request is sent.
								if (TextUtils.isEmpty(prepayId)) {
									Toast.makeText(PayChannelActivity.this, "prepayId 为空!", 1000).show();
									return;
								}
								PayUtil.sendPayReq(wxApi,appKey,noncestr,packAge,partnerId,prepayId,timestamp);
							} catch (Exception e) {
								Log.e(tag, e.toString());
							}
						} else {
							Toast.makeText(PayChannelActivity.this, "你还没有安装微信或者版本过低", 1000).show();
						}
						// The WeChat result arrives later as a broadcast to paySuccessReceiver,
						// not through this handler.
						return ;
					} else if (TextUtils.equals("alipay", payType)) {
						 // An empty order string skips Alipay silently.
						 String orderInfo = map.get("orderInfo");
						 if (!TextUtils.isEmpty(orderInfo)) {
							 String userid = User.getInstance().getUserID();
							 buyBooksByAliPay(PayChannelActivity.this, bookid, productid, userid, orderInfo);
						 }
						return;
					}
		    	}
        	} catch (Exception e){
        		Log.e(tag, e.toString());
        	}
		} else if("pay".equals(serviceType)){
			// These stay null if parsing throws, which falls through to the resultMessage toast.
			String isSuccess = null;
			String resultMessage = null;
			String paySuccess = null;
			PullParseXML mpull = new PullParseXML(retXml);
			try {
				HashMap<String, String> map = mpull.pay();
				isSuccess = map.get("isSuccess");
				resultMessage = map.get("resultMessage");
				paySuccess = map.get("paySuccess");
			} catch (Exception e) {
				Log.e(tag, e.toString());
			}
			// isSuccess "T" with paySuccess "T" broadcasts buybook_pay_ok and closes the screen;
			// paySuccess "F" shows the purchase-failed message; a non-"T" isSuccess shows the
			// server's resultMessage.
			if (TextUtils.equals("T", isSuccess)) {
				if (TextUtils.equals(paySuccess, "F")) {
					Toast.makeText(PayChannelActivity.this, getResources().getString(R.string.err_buy_fail), 1000).show();
				} else if (TextUtils.equals(paySuccess, "T")) {
					// 广播购买成功
					Intent intent = new Intent("cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok");
					sendBroadcast(intent);
					finish();
				}
			} else {
				Toast.makeText(PayChannelActivity.this, resultMessage, 1000).show();
			}
		}
	}
	
	//阿里支付
	public void buyBooksByAliPay(final Activity context, final String bookid, final String productid, final String userID, final String getOrderInfo){
    	final AlipayHerlper helper = new AlipayHerlper();
    	Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				//在这处理返回信息
				dealAliMsg(helper, context, msg, userID);
			}
		};
		helper.buyBook(context, mHandler, getOrderInfo);
    }
	
	private void dealAliMsg(AlipayHerlper helper, final Activity context, Message msg, String userID) {
		try {
    		Boolean isbuy;
			// A null result would throw when unboxed; that exception, like any other here, is only
			// logged.
			isbuy = helper.handerMs(msg, context, bookid, productid, userID);//处理支付宝返回的结果
		    if(isbuy){
				// 广播充值成功
				PayUtil.cancelAlertDialog();
				// Recharge success is broadcast before the purchase starts, so other listeners
				// learn of it even if the purchase fails.
				Intent intent = new Intent("cn.com.ixratra.sepreader.utils.PayUtil.ali_recharge_ok");
				context.sendBroadcast(intent);
            	// 充值成功后，如果bookid，productid不为空则继续购买
            	if (!TextUtils.isEmpty(bookid) && !TextUtils.isEmpty(productid)) {
            		startPay();
            	}
		    	Toast.makeText(PayChannelActivity.this, this.getResources().getString(R.string.recharge_success), 1000).show();
		    }else{
				Toast.makeText(PayChannelActivity.this, this.getResources().getString(R.string.recharge_cancel), 1000).show();
		    }
    	} catch (Exception e) {
    		LogUtil.v(e.toString());
    	}
	}
	
	/**
	 * Shows the loading dialog; the reply comes back to dealMsg as serviceType "pay". With a
	 * redemption code, "1" and the code are sent; otherwise both are null.
	 */
	private void startPay() {
		MWProgressDialog.showDialog(PayChannelActivity.this, MWPublic.getResStr(R.string.loading_data));
		if (TextUtils.isEmpty(redemptionCode)) {
			SendAction.getInstance().pay(handler, bookid, productid, null, null);
		} else {
			SendAction.getInstance().pay(handler, bookid, productid, "1", redemptionCode);
		}
	}
}
