/*
 * Fetches the current user's coupons from the server and shows them in a list. onCreate wires the
 * views and calls getDataFromServer, which checks the connection and user ID before sending
 * getUserCouponInfos with mHandler. The reply reaches setMsg, which parses it and switches between
 * the coupon list, the no-coupons view and the no-network view. setMsg also rebuilds
 * couponsOnlyUse with the coupons still usable. The header's right button opens AddCouponActivity
 * for a result, and the list is fetched again on returning with result code 2000 or on pressing
 * reload while online.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.adapter.CouponsAdapter;
import cn.com.ixratra.sepreader.bean.Coupon;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.ArrayList;

public class SelectCouponsActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Used both as the request code when opening AddCouponActivity and as the result code that
	 * makes onActivityResult reload.
	 */
	public static int resultCode = 2000;
	private Button btnBack;
	private TextView btnJump;
	private TextView title;
	private ListView listView, listViewOnlyUse;
	private View llNodata; // 无数据时背景
	private View llNocoupons; // 无优惠券时背景
	private CheckBox cb;
	private View topbar;
	private ArrayList<Coupon> coupons, couponsOnlyUse;
	private CouponsAdapter couponsAdapter;
	private View reload;
	
	/**
	 * Server replies for the coupon request arrive here and are all handled in setMsg.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setMsg(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myticket);
		
		btnBack = (Button)findViewById(R.id.btn_topnavbar_left);
		btnJump = (TextView)findViewById(R.id.btn_topnavbar_right1);
		title = (TextView)findViewById(R.id.tv_topnavbar_title);
		topbar = findViewById(R.id.my_tiket_topbar);
		// On this screen the layout's top bar, state checkbox and second list stay hidden, and the
		// no-coupons view starts hidden until a reply shows there are none.
		topbar.setVisibility(View.GONE);
		title.setText("选择卡券");
		llNocoupons = findViewById(R.id.llNocoupons);
		llNocoupons.setVisibility(View.GONE);
		llNodata = (LinearLayout) findViewById(R.id.llNodata);
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnJump.setOnClickListener(jumpToAddTicketOnClickListener);
		cb = (CheckBox) findViewById(R.id.checkBox_ticket_state);
		cb.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.my_ticket_list);
		listViewOnlyUse = (ListView) findViewById(R.id.my_ticket_list_only_use);
		listViewOnlyUse.setVisibility(View.GONE);
		reload = (Button) findViewById(R.id.btn_reload);
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reload retries only when a connection exists; otherwise it just shows the
				// unreachable-network toast.
				if (WSHerlper.isConnectingToInternet(SelectCouponsActivity.this)) {
					getDataFromServer(true);
				} else {
					WSHerlper.toastInfo(SelectCouponsActivity.this, R.string.err_network_unreachable);
				}
			}
		});
		getDataFromServer(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog that a still-pending request left open when the screen goes
		// away.
		MWProgressDialog.dismissDialog();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_topnavbar_left) {
			finish();
		}
	}
	
	private View.OnClickListener jumpToAddTicketOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SelectCouponsActivity.this, AddCouponActivity.class);
			intent.putExtra("sourceActivity", SelectCouponsActivity.class.getSimpleName());
			startActivityForResult(intent, resultCode);
		}
	};
	
	/**
	 * isShowLoding is a Boolean unboxed by the if, and every shown caller passes true. Each path
	 * that sends no request dismisses the dialog here, while the request path leaves that to
	 * setMsg.
	 */
	private void getDataFromServer(Boolean isShowLoding) {
		if (isShowLoding) {
			MWProgressDialog.showDialog(SelectCouponsActivity.this, MWPublic.getResStr(cn.com.ixratra.R.string.loading_data));
		}
		if(WSHerlper.isConnectingToInternet(this)){
			llNodata.setVisibility(View.GONE);
			// Without a user ID nothing is requested and the views stay as they are.
			if(!TextUtils.isEmpty(User.getInstance().getUserID())){
				SendAction.getInstance().getUserCouponInfos(this,
						mHandler, User.getInstance().getUserID());
			} else {
				MWProgressDialog.dismissDialog();
			}
		}else{
			MWProgressDialog.dismissDialog();
			// Offline, the coupon list is replaced by the no-data background.
			listView.setVisibility(View.GONE);
			llNodata.setVisibility(View.VISIBLE);
			llNocoupons.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode parameter shadows the static field, so the class-qualified name is what
		// compares against 2000; requestCode is not checked.
		if (resultCode == SelectCouponsActivity.resultCode) {
			getDataFromServer(true);
		}
	}
	
	private void setMsg(Message msg) {

		String retXml = "";
		String serviceType = "";
		try {
			retXml = msg.getData().getString("postData");
			serviceType = msg.getData().getString("serviceType");
			// A lost connection or the error service type ends handling with a toast and leaves
			// the views as they were.
			if (!MWPublic.hasNetwork()
					|| SendAction.getInstance().httpResultError
							.equals(serviceType)) {
				MWProgressDialog.dismissDialog();
				Toast.makeText(this, "网络连接异常，请重试！", 1000).show();
				return;
			}
			if (SendAction.getInstance().getUserCouponInfos
					.equals(serviceType)) {
				PullParseXML p = new PullParseXML(retXml);
				// Only an isSuccess of "T" leads to parsing; any other value just closes the
				// dialog.
				String isSuccess = p.pullXMLtoString("isSuccess");
				MWProgressDialog.dismissDialog();
				if ("T".equals(isSuccess)) {
					// The coupons are read with a second parser built from the same reply XML.
					PullParseXML pull = new PullParseXML(retXml);
					coupons = pull.pullCoupons();
					// Null or empty coupons show the no-coupons view in place of both lists and
					// skip the filtering below.
					if (coupons == null || coupons.size() == 0) {
						llNocoupons.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						listViewOnlyUse.setVisibility(View.GONE);
						return;
					}
					llNodata.setVisibility(View.GONE);
					llNocoupons.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					couponsAdapter = new CouponsAdapter(SelectCouponsActivity.this,
							coupons, 0);
					if (listView != null) {
						listView.setAdapter(couponsAdapter);
						couponsAdapter.notifyDataSetChanged();
					}
					// couponsOnlyUse is created once, then cleared and refilled on each successful
					// reply.
					if (couponsOnlyUse == null) {
						couponsOnlyUse = new ArrayList<Coupon>();
					}
					couponsOnlyUse.clear();
					for (int i = 0; i < coupons.size(); i++) {
						Coupon coupon = coupons.get(i);
						boolean isOutDated = coupon.getisOutDated();
						boolean isApply = coupon.getisApply();
						// Keeps coupons that are neither applied nor out of date; for example,
						// from an applied coupon, an expired one and an unused valid one, only the
						// last is kept.
						if (!isApply && isOutDated == false) {
							couponsOnlyUse.add(coupon);
						}
					}
				}
			} else {

				MWProgressDialog.dismissDialog();
				Toast.makeText(this, "网络超时，请重试", 1000).show();
			}
		} catch (Exception e) {
			// Any failure while reading or parsing the reply only closes the dialog, with no
			// message.
			MWProgressDialog.dismissDialog();
		}
	}
}
