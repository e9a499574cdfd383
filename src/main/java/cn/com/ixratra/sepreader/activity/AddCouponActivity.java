/*
 * Lets a signed-in user submit a coupon code and reports whether the server accepted it. onResume
 * wires up the buttons. A commit sends the trimmed input through SendAction with this activity's
 * handler, and the reply comes back as a Message that handleCouponResponse reads from its data
 * bundle under "postData" and "serviceType". The parsed "content" value picks the success or
 * failure dialog built by verifyDialog, and only the success dialog's confirm button closes the
 * activity, after setting a result and sending a broadcast.
 */
package cn.com.ixratra.sepreader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.CommonUtils;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

public class AddCouponActivity extends Activity {
	private Button btnBack ;
	private Button btnCommit ;
	private TextView title ;
	private  EditText input ;
	/**
	 * Created during field initialization, so it is bound to the thread that builds the activity,
	 * and every reply passes straight to handleCouponResponse.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleCouponResponse(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coupon);
		btnBack = (Button)findViewById(R.id.btn_topnavbar_left);
		btnCommit = (Button)findViewById(R.id.btn_topnavbar_right1);
		title = (TextView)findViewById(R.id.tv_topnavbar_title);
		input = (EditText)findViewById(R.id.add_coupon_input);
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		title.setText("添加卡券");
		// Listeners are set again on each resume, so the new assignment replaces the earlier one
		// rather than adding a second.
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A click is sent only if it is not a fast repeat and a user ID is set. With no
				// user ID the click does nothing, and an empty or whitespace-only code shows a
				// toast instead.
				if (!CommonUtils.isFastDoubleClick()) {
					if (!TextUtils.isEmpty(User.getInstance().getUserID())) {
						String content = input.getText().toString().trim();
						if(!TextUtils.isEmpty(content)){
							SendAction.getInstance().getUserAddCoupon(AddCouponActivity.this, handler, content,
									User.getInstance().getUserID());
						}else{
							Toast.makeText(AddCouponActivity.this,"输入不能为空！", 1000).show();
						}
					}
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddCouponActivity.this.finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Builds a full-width dialog whose texts and confirm action depend on commitsuccess. On
	 * failure, confirming just dismisses the dialog and leaves the input in place for another try.
	 */
	private void verifyDialog(boolean commitsuccess){
		final Dialog dialog = new Dialog(this, R.style.menudialog);
		final Handler dismissDialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
					dismissDialogHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					Log.d("AddCouponActivity", e.toString());
				}
			}
		};
		
		View root = (LayoutInflater.from(this)).inflate(R.layout.add_coupons_fullscreen_dialog, null, false);
		TextView text01 = (TextView)root.findViewById(R.id.add_couponds_dialog_text01);
		TextView text02 = (TextView)root.findViewById(R.id.add_couponds_dialog_text02);
		TextView text03 = (TextView)root.findViewById(R.id.add_couponds_dialog_text03);
		text03.setText("确定");
		if(commitsuccess){
			text01.setText("验证成功!");
			text02.setText("点击确定按钮回到我的卡券。");
			text03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The result code is set only when the caller passed MyCouponsActivity's
					// simple name as "sourceActivity".
					Intent intent = getIntent();
					if(intent!=null&&intent.getStringExtra("sourceActivity")
							.equals(MyCouponsActivity.class.getSimpleName())){
						AddCouponActivity.this.setResult(MyCouponsActivity.resultCode);
					}
					Intent intent2 = new Intent("cn.com.ixratra.sepreader.activity.SelectPayActivity.update_unuseCoupons");
					AddCouponActivity.this.sendBroadcast(intent2);
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
					}
					AddCouponActivity.this.finish();
				}
			});
		}else{
			text01.setText("验证失败!");
			text02.setText("请重试，点击确定回到添加卡券页面。");
			text03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}

		dialog.setContentView(root);
		// Touching outside does not close the dialog, but the back key still cancels it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		Window win = dialog.getWindow();
		win.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

		// Width fills the parent and height wraps the inflated layout, so with bottom gravity the
		// dialog spans the bottom edge of the screen.
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		if (null != dialog && !dialog.isShowing()) {
			dialog.show();
		}
	}
	/**
	 * Replies are ignored unless serviceType is "userAddCoupon". With no network, or with an
	 * "httpResultError" type, only the shared progress dialog is dismissed and no result dialog
	 * appears.
	 */
	private void handleCouponResponse(Message msg){
		String retXml = msg.getData().getString("postData");
		String serviceType = msg.getData().getString("serviceType");
		if(MWPublic.hasNetwork() && !"httpResultError".equals(serviceType)){
			if ("userAddCoupon".equals(serviceType)) {
				PullParseXML xml = new PullParseXML(retXml);
				Boolean isCommitSuccess = false;
				try {
					// Boolean.valueOf gives true only for "true" in any letter case. Any other
					// text, including null, gives false and shows the failure dialog. Parse errors
					// are logged and also show the failure dialog.
					isCommitSuccess = Boolean.valueOf(xml.pullXMLtoString("content"));
					if(isCommitSuccess){
						verifyDialog(true);
					}else {
						verifyDialog(false);
					}
				} catch (Exception e) {
					Log.e(AddCouponActivity.class.getSimpleName(), e.toString());
					verifyDialog(false);
				}
			}
		} else {
			MWProgressDialog.dismissDialog();
		}
	}
}
