/*
 * Lists the user's coupons in two ListViews, all coupons and only usable ones, and a checkbox
 * switches between them. getDataFromServer shows a progress dialog and requests coupons for the
 * stored user ID through mHandler. dealMsg reads the reply from the message bundle. It either
 * shows the no-data panel or rebuilds both adapters and chooses the visible list from the
 * checkbox. The "source" extra picks the title and is passed to both adapters. The right header
 * button opens AddCouponActivity, and a matching result triggers a reload.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * 我的卡券(我的兑换券列表)
 */
public class MyCouponsActivity extends Activity implements View.OnClickListener {

	private Button btnBack;
	private TextView btnJump;
	private TextView title;

	private ArrayList<Coupon> coupons;
	private ArrayList<Coupon> couponsOnlyUse;
	private CouponsAdapter couponsAdapter;
	private CouponsAdapter couponsAdapterOnlyUse;

	private ListView listView; // 全部
	private ListView listViewOnlyUse; // 只看可用
	private CheckBox cb;
	private View llNocoupons;
	private View llNodata;
	
	private View reload;

	/**
	 * Defaults to 0 when the extra is absent; only 99 and 98 change the title, so other values
	 * keep the layout's own title.
	 */
	private int source = 0;
	
	/**
	 * Serves as the request code for AddCouponActivity and as the result code that triggers a
	 * reload. onActivityResult names it through the class because its parameter of the same name
	 * hides the field.
	 */
	public static int resultCode = 1000;
	
	private View topbar;//全部卡券、只看可用卡券的复选按钮布局
	
	/**
	 * Created with the no-argument Handler constructor while the activity is built, so dealMsg
	 * runs on the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	dealMsg(msg);
        }
    };
   
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myticket);
		
		btnBack = (Button) this.findViewById(R.id.btn_topnavbar_left);
		btnJump = (TextView) this.findViewById(R.id.btn_topnavbar_right1);
		title = (TextView) this.findViewById(R.id.tv_topnavbar_title);
		llNocoupons = findViewById(R.id.llNocoupons);
		llNocoupons.setVisibility(View.GONE);
		llNodata = (LinearLayout)findViewById(R.id.llNodata);
		topbar = findViewById(R.id.my_tiket_topbar);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCouponsActivity.this.finish();
			}
		});
		
		btnJump.setOnClickListener(jumpToAddTicketOnClickListener);
		
		cb = (CheckBox) findViewById(R.id.checkBox_ticket_state);
		// This listener reads listView and listViewOnlyUse, which are assigned below. It first
		// fires from setChecked(true) further down, after both have been set.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					listViewOnlyUse.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					listView.setVisibility(View.VISIBLE);
					listViewOnlyUse.setVisibility(View.GONE);
				}
			}
		});
		
		listView = (ListView)findViewById(R.id.my_ticket_list);
		listViewOnlyUse = (ListView)findViewById(R.id.my_ticket_list_only_use);
		
		reload =  (Button)findViewById(R.id.btn_reload);
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network is checked here as well as inside getDataFromServer, so an offline
				// tap only shows a toast and leaves the current views in place.
				if (WSHerlper.isConnectingToInternet(MyCouponsActivity.this)) {
					getDataFromServer(true);//向服务器请求数据
				} else {
					WSHerlper.toastInfo(
							MyCouponsActivity.this,
							R.string.err_network_unreachable);
				}
				
			}
		});
		
		if(getIntent() != null){
			source = getIntent().getIntExtra("source", 0);
		}
		
		if(source == 99){
			title.setText("我的卡券");
		}else if(source == 98){
			title.setText("选择兑换券");
		}
	
		// Starts on the usable-only list. dealMsg shows the list matching the checkbox after a successful load.
		cb.setChecked(true);
		getDataFromServer(true);//向服务器请求数据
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
        MWProgressDialog.dismissDialog();
    }
	
	
	@Override
	public void onClick(android.view.View v) {
		if(v.getId() == R.id.btn_topnavbar_left){
			finish();
		}
	}
	
	/**
	 * 
	 * @Function:获取服务器数据
	 * @Description:
	 * @param isShowLoding是否显示“加载中...”
	 */
	private void getDataFromServer(Boolean isShowLoding) {
		if(isShowLoding){
			MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
		}
		// With no user ID, the dialog is closed and no request is sent, with views left unchanged.
		// With no network, both lists and the checkbox bar are hidden and the no-data panel is
		// shown.
		if(WSHerlper.isConnectingToInternet(this)){
			if(!TextUtils.isEmpty(User.getInstance().getUserID())){
				SendAction.getInstance().getUserCouponInfos(this, mHandler, User.getInstance().getUserID() );
			}else{
				MWProgressDialog.dismissDialog();
			}
		}else{
			MWProgressDialog.dismissDialog();
			listView.setVisibility(View.GONE);
			listViewOnlyUse.setVisibility(View.GONE);
			topbar.setVisibility(View.GONE);
			llNodata.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == MyCouponsActivity.resultCode) {
			getDataFromServer(true);//向服务器请求数据

		}
	}
		
	private void dealMsg(Message msg){
		try {	
			// The reply XML and its service type arrive in the message's data bundle under
			// "postData" and "serviceType".
			String retXml = msg.getData().getString("postData");
			String serviceType = msg.getData().getString("serviceType");
			
			if("httpResultError".equals(serviceType)){//数据请求出错
				MWProgressDialog.dismissDialog();
				listView.setVisibility(View.GONE);
				listViewOnlyUse.setVisibility(View.GONE);
				topbar.setVisibility(View.GONE);
				llNodata.setVisibility(View.VISIBLE);
			}else if("getUserCouponInfos".equals(serviceType)){
				
				// The reply is parsed twice: once for isSuccess, and again for the coupon list
				// when it is "T".
				String isSuccess = new PullParseXML(retXml).pullXMLtoString("isSuccess");
				if("T".equals(isSuccess)){
					MWProgressDialog.dismissDialog();

					PullParseXML pull = new PullParseXML(retXml);
					coupons = pull.pullCoupons();
					couponsAdapter = new CouponsAdapter(MyCouponsActivity.this, coupons, source);
					// The all-coupons adapter is set even when the list is empty or null.
					if(listView != null){//绑定所有书券
						listView.setAdapter(couponsAdapter);
						couponsAdapter.notifyDataSetChanged();
					}
					// The usable list is created once and then cleared and refilled on each
					// successful load.
					if(couponsOnlyUse == null){
						couponsOnlyUse =  new ArrayList<Coupon>();
					}
					if(coupons != null && coupons.size() != 0){//有兑换券
						topbar.setVisibility(View.VISIBLE);
						llNocoupons.setVisibility(View.GONE);
						// The visible list follows the checkbox state at the time the reply
						// arrives.
						listView.setVisibility(cb.isChecked() ? View.GONE : View.VISIBLE);
						listViewOnlyUse.setVisibility(cb.isChecked() ? View.VISIBLE : View.GONE);
						llNodata.setVisibility(View.GONE);
						
						couponsOnlyUse.clear();
						// A coupon counts as usable only if it is neither applied nor out of date.
						// Example: of one applied coupon, one expired unapplied coupon and one
						// fresh unapplied coupon, only the fresh one is kept.
						for(int i=0; i< coupons.size(); i++){//只看可用的卡券
							Coupon coupon = coupons.get(i);
							boolean isOutDated = coupon.getisOutDated();
							boolean isApply = coupon.getisApply();
							
							if(!isApply){//没被使用过
								if(!isOutDated){//没有过期
									couponsOnlyUse.add(coupon);
								}
							}
						}
						// Rebuilt only when coupons exist. With none, the previous usable-only
						// adapter stays but its list is hidden.
						couponsAdapterOnlyUse = new CouponsAdapter(MyCouponsActivity.this, couponsOnlyUse, source);
						if(listViewOnlyUse != null){
							listViewOnlyUse.setAdapter(couponsAdapterOnlyUse);
							couponsAdapterOnlyUse.notifyDataSetChanged();
						}
					}else{//没有兑换券
						llNocoupons.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						listViewOnlyUse.setVisibility(View.GONE);
						topbar.setVisibility(View.GONE);
						llNodata.setVisibility(View.GONE);
					}
					
				}else{
					// Any isSuccess other than "T" shows the no-data panel and hides everything
					// else.
					MWProgressDialog.dismissDialog();
					listView.setVisibility(View.GONE);
					listViewOnlyUse.setVisibility(View.GONE);
					topbar.setVisibility(View.GONE);
					llNodata.setVisibility(View.VISIBLE);
					llNocoupons.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// A parse or view error only closes the dialog, and the views keep their earlier
			// state.
			MWProgressDialog.dismissDialog();
		}
	}
	
	private View.OnClickListener jumpToAddTicketOnClickListener = new  View.OnClickListener() { //添加书券

		@Override
		public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyCouponsActivity.this, AddCouponActivity.class);
				// Tells AddCouponActivity which screen opened it, by simple class name.
				intent.putExtra("sourceActivity", MyCouponsActivity.class.getSimpleName());
				startActivityForResult(intent, resultCode);
		}
	};
}
