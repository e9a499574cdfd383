/*
 * Lets the user pay for a book with either read points or a coupon, using book and account details
 * passed in the starting Intent. onCreate registers two broadcast receivers, reads the extras and
 * fills the description, balance and coupon-count labels; onDestroy unregisters both receivers.
 * Tapping the read-points row either confirms a purchase through PayUtil and sends a pay request,
 * or jumps to top-up when the balance is short. Tapping the coupon row opens MyCouponsActivity.
 * Server replies reach setMsg through mHandler, and a payment-success or coupon broadcast finishes
 * the screen.
 */
package cn.com.ixratra.sepreader.activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.bean.Coupon;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.CommonUtils;
import cn.com.ixratra.sepreader.utils.PayUtil;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Description: 选择支付方式
 * 
 */
@SuppressLint("HandlerLeak") public class SelectPayActivity extends Activity {
	public static final String TAG = SelectPayActivity.class.getSimpleName();

	private Button left;
	private RelativeLayout readPoints;
	private RelativeLayout coupons;
	private TextView describe;
	/**
	 * Values copied from Intent extras in onCreate; bookreadpoint and userAccountBalance hold
	 * integer text that fonClickWrapper parses when read points are chosen.
	 */
	private String bookname, bookid, productid, userID, bookreadpoint, userAccountBalance, userCouponCount;
	/**
	 * Price from the "bookprice" extra, -1 when the extra is missing; it is only shown in the
	 * description text.
	 */
	private float bookprice;
	private TextView readPointsText;
	private TextView couponsText;
	/**
	 * Set to the "preferentialid" extra, or an empty string when that extra is missing, so it is
	 * not null after onCreate.
	 */
	private String preferentialId;

	public static final int PREFERENTIALID = 4444;
	private String preferentialType;
	/**
	 * Set only when the SOURCEACTIVITY extra equals RedemptionCodeSubjectActivity.TAG; when
	 * non-empty, the read-point payment sends it along with the pay request.
	 */
	private String redemptionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are reset before reading the Intent, so a null Intent leaves the preferential
		// fields as empty strings rather than null.
		bookreadpoint = null;
		preferentialType = "";
		preferentialId = "";

		// Each registration here has a matching unregisterReceiver in onDestroy; the receivers
		// stay active for the whole life of the activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.ixratra.sepreader.activity.SelectPayActivity." + "update_unuseCoupons");
		registerReceiver(updateUnuseCouponsRecever, intentFilter);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok");
		// Either action, handled by paySuccessReceiver, closes this screen.
		intentFilter2.addAction("cn.com.ixratra.sepreader.utils.PayUtil.coupon_pay");
		registerReceiver(paySuccessReceiver, intentFilter2);

		Intent intent = getIntent();
		if (null != intent) {
			bookid = intent.getStringExtra("bookid");
			productid = intent.getStringExtra("productid");
			bookprice = intent.getFloatExtra("bookprice", -1);
			bookname = intent.getStringExtra("bookname");
			bookreadpoint = intent.getStringExtra("bookreadpoint");
			userAccountBalance = intent.getStringExtra("userAccountBalance");
			userCouponCount = intent.getStringExtra("userCouponCount");
			// Null extras become empty strings so later code can compare them without null checks.
			if (null == intent.getStringExtra("preferentialType")) {
				preferentialType = "";
			} else {
				preferentialType = intent.getStringExtra("preferentialType");
			}
			if (null == intent.getStringExtra("preferentialid")) {
				preferentialId = "";
			} else {
				preferentialId = intent.getStringExtra("preferentialid");
			}
			String fromWhatActivity = intent.getStringExtra("SOURCEACTIVITY");
			if (TextUtils.equals(RedemptionCodeSubjectActivity.TAG, fromWhatActivity)) {
				redemptionCode = intent.getStringExtra("REDEMPTIONCODE");
			}

		}
		userID = User.getInstance().getUserID();

		setContentView(R.layout.pay);
		left = (Button) this.findViewById(R.id.btn_topnavbar_left);
		readPoints = (RelativeLayout) findViewById(R.id.pay_01);
		coupons = (RelativeLayout) findViewById(R.id.pay_02);
		describe = (TextView) findViewById(R.id.describe);

		readPoints.setOnClickListener(onClickListener);
		coupons.setOnClickListener(onClickListener);
		couponsText = (TextView) findViewById(R.id.pay_text_02);
		readPointsText = (TextView) findViewById(R.id.pay_text_01);

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectPayActivity.this.finish();
			}
		});

		// The labels start from the caller's extras; the coupon count is refreshed later only when
		// an update_unuseCoupons broadcast arrives.
		setDescribeText();
		setUnUseCoupons();
		setReadPonts();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(updateUnuseCouponsRecever);
		unregisterReceiver(paySuccessReceiver);
	}

	/**
	 * Shows the coupon count passed by the caller, or clears the label when that extra was missing
	 * or empty.
	 */
	private void setUnUseCoupons() {
		if (null != couponsText) {
			if (TextUtils.isEmpty(userCouponCount)) {
				couponsText.setText("");
			} else {
				couponsText.setText("(有" + userCouponCount + "张可用)");
			}
		}

	}

	/**
	 * Shows the read-point balance passed by the caller, or clears the label when that extra was
	 * missing or empty.
	 */
	private void setReadPonts() {
		if (null != readPointsText) {
			if (TextUtils.isEmpty(userAccountBalance)) {
				readPointsText.setText("");
			} else {
				readPointsText.setText("(余额" + userAccountBalance + "阅点)");
			}
		}
	}

	/**
	 * 设置书的价格的说明文字信息
	 */
	private void setDescribeText() {
		// The line is hidden when no read-point price was passed; e.g. bookreadpoint "30" with
		// bookprice 3.0 gives a line naming the book, 30 read points and ¥3.0.
		if (null != describe) {
			if (TextUtils.isEmpty(bookreadpoint)) {
				describe.setVisibility(View.GONE);
			} else {
				describe.setText("《" + bookname + "》" + "下载该书需要" + bookreadpoint + "个阅点（¥" + bookprice + "）");
				describe.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The Handler is created while onCreate runs on the main thread, so replies that SendAction
	 * posts to it run setMsg on that thread, where views are updated.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setMsg(msg);
		}
	};

	/**
	 * Dispatches a server reply by its "serviceType" bundle value, with the raw XML in "postData".
	 * When there is no network, or any exception is thrown, it only dismisses the progress dialog.
	 */
	private void setMsg(Message msg) {
		try {
			String retXml = msg.getData().getString("postData");
			String serviceType = msg.getData().getString("serviceType");
			if (MWPublic.hasNetwork()) {
				if ("httpResultError".equals(serviceType)) {
					// 请求服务器出错
					MWProgressDialog.dismissDialog();
				} else if ("pay".equals(serviceType)) {
					// A pay reply counts as success only when both isSuccess and paySuccess are
					// "T". The buybook_pay_ok broadcast then reaches paySuccessReceiver and closes
					// the screen. A parse failure leaves code null, which leads to the failure
					// toast.
					String code = null;
					String paySuccess = null;
					try {
						PullParseXML pullXML = new PullParseXML(retXml);
						HashMap<String, String> map = pullXML.pay();
						code = map.get("isSuccess");
						paySuccess = map.get("paySuccess");
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					if (TextUtils.equals("T", code)) {
						if (TextUtils.equals(paySuccess, "F")) {

						} else if (TextUtils.equals(paySuccess, "T")) {
							Intent i = new Intent("cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok");
							sendBroadcast(i);
						}
					} else {
						Toast.makeText(this, getResources().getString(R.string.err_buy_fail), 1000).show();
					}
				} else if ("getUserCouponInfos".equals(serviceType)) {
					// The coupon list is read with a fresh parser over the same XML after
					// isSuccess has been read with the first one.
					PullParseXML xmlParser = new PullParseXML(retXml);
					String code = xmlParser.pullXMLtoString("isSuccess");
					if ("T".equals(code)) {
						xmlParser = new PullParseXML(retXml);
						ArrayList<Coupon> mCoupons = xmlParser.pullCoupons();
						// Counts coupons that are neither applied nor out of date; e.g. three
						// coupons with one applied and one expired give 1.
						int unUseCoupons = 0;
						if (null != mCoupons) {
							for (int i = 0; i < mCoupons.size(); i++) {
								Coupon c = mCoupons.get(i);
								if (!(c.getisApply() || c.getisOutDated())) {
									unUseCoupons++;
								}
							}
						}
						couponsText.setText("(有" + unUseCoupons + "张可用)");
						MWProgressDialog.dismissDialog();
					}
				}
			} else {
				MWProgressDialog.dismissDialog();
			}
		} catch (Exception e) {
			MWProgressDialog.dismissDialog();
		}
	}

	/**
	 * Finishes the screen on either payment action. For buybook_pay_ok, finish is skipped when the
	 * activity is already finishing.
	 */
	private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent && "cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok".equals(intent.getAction())) {
				if (!SelectPayActivity.this.isFinishing()) {
					SelectPayActivity.this.finish();
				}
			} else if (null != intent && "cn.com.ixratra.sepreader.utils.PayUtil.coupon_pay".equals(intent.getAction())) {
				SelectPayActivity.this.finish();
			}
		}
	};

	/**
	 * Any update_unuseCoupons broadcast starts a new coupon query; setMsg counts the
	 * getUserCouponInfos reply and replaces the coupon label.
	 */
	private BroadcastReceiver updateUnuseCouponsRecever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			SendAction.getInstance().getUserCouponInfos(SelectPayActivity.this, mHandler, User.getInstance().getUserID());
		}
	};

	/**
	 * Both payment rows share this listener; CommonUtils.isFastDoubleClick filters rapid repeat
	 * taps before fonClickWrapper runs.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!CommonUtils.isFastDoubleClick()) {
				fonClickWrapper(v);
			}

		}
	};

	/**
	 * Routes the tap by view id. Each row first checks connectivity and, when offline, shows an
	 * error toast and cancels the PayUtil dialog instead of going on.
	 */
	private void fonClickWrapper(View v) {
		switch (v.getId()) {
		case R.id.pay_01:
			if (!WSHerlper.isConnectingToInternet(SelectPayActivity.this)) {
				Toast.makeText(SelectPayActivity.this, getResources().getString(R.string.err_internet), 1000).show();
				PayUtil.cancelAlertDialog();
			} else {
				// Price and balance are parsed as integers. E.g. price 30 with balance 50 goes to
				// the confirm dialog, while balance 20 jumps to top-up through
				// PayUtil.jumpToPayImmediately with this activity's Intent.
				int productReadPoints = Integer.valueOf(bookreadpoint);
				// 阅点余额
				int userAccountBalanceValue = Integer.valueOf(userAccountBalance);
				if (userAccountBalanceValue >= productReadPoints) {
					// The confirm listener sends the pay request. With a redemption code it passes
					// "1" and the code; otherwise both are null. The reply returns to mHandler.
					PayUtil.buyBookLogic(SelectPayActivity.this, bookname, bookid, productid, bookreadpoint, "readpoint",
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (!CommonUtils.isFastDoubleClick()) {
										PayUtil.cancelAlertDialog();

										if (TextUtils.isEmpty(redemptionCode)) {
											SendAction.getInstance().pay(mHandler, bookid, productid, null, null);
										} else {
											SendAction.getInstance().pay(mHandler, bookid, productid, "1", redemptionCode);
										}

									}
								}
							}, null, false);
				} else { // 阅点不足
					PayUtil.jumpToPayImmediately(SelectPayActivity.this, getIntent(), bookid, productid);
				}
			}
			break;
		case R.id.pay_02:

			if (!WSHerlper.isConnectingToInternet(SelectPayActivity.this)) {
				Toast.makeText(SelectPayActivity.this, getResources().getString(R.string.err_internet), 1000).show();
				PayUtil.cancelAlertDialog();
			} else {
				Intent intent = new Intent();
				// The coupon route opens MyCouponsActivity with source 98; this screen closes on a
				// later coupon_pay broadcast.
				intent.putExtra("source", 98);
				intent.setClass(SelectPayActivity.this, MyCouponsActivity.class);
				startActivity(intent);
			}

			break;
		}
	}

}
