/*
 * Base activity for the app's screens. onCreate registers the activity with WSActivityManager and
 * stretches the window to full size, anchored at the bottom. It then calls initDatas and
 * initControls in that order; initControls inflates the layout id a subclass returns from
 * getViewResId and looks up the top nav bar. Network replies arrive through the shared handler,
 * which toggles the list and no-data views and forwards to the handerMsg hook. A back press closes
 * an open slide window first; otherwise it goes through back(), which asks for confirmation before
 * exiting from a root activity.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.PullDownUpListView;
import cn.com.ixratra.sepreader.ui.WSTopNavBar;
import cn.com.ixratra.sepreader.ui.WScnBaseSlideView;
import cn.com.ixratra.sepreader.utils.TimerHelper;
import cn.com.ixratra.sepreader.utils.TimerProcessor;
import cn.com.ixratra.sepreader.utils.WSActivityManager;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWIInit;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 自定义Activity基类
 * 
 */
public  class WSBaseActivity extends Activity implements MWIInit{

	/**
	 * When true, back() asks for confirmation and exits the whole app instead of finishing this
	 * screen.
	 */
	protected boolean isRootActivity;

	protected WSTopNavBar nb;

	protected Activity parent;
	protected ViewGroup rootView;
	protected WSActivityManager activityManager;
	protected InputMethodManager imm;
	protected PullDownUpListView lvl;
	protected LinearLayout llnodata;
	protected int activityUpdated = 0;
	protected WSBaseActivity self = this;
	/**
	 * Created on the thread that constructs the activity, so its messages are handled there; see
	 * BaseHandler.
	 */
	protected Handler handler = new BaseHandler();
	
	protected Window window;
    public WScnBaseSlideView popWnd;
    
    /**
     * One timer shared by the show and hide keyboard helpers; starting either one stops the
     * other's pending timer.
     */
    private TimerHelper helper;
    /**
     * Subclasses may register this receiver; onPause unregisters it and clears the field.
     */
    protected BroadcastReceiver suspedReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager = WSActivityManager.getInstance();
		activityManager.pushActivity(this);
		parent = getParent();
		window = getWindow();
		rootView = (ViewGroup) window.getDecorView();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
		imm = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Data setup runs before the controls, so initControls overrides can rely on it.
		initDatas();
		initControls();
	}
	
	/**
	 * 初始化ListView
	 */
	protected void initConList(){
		llnodata = (LinearLayout) findViewById(R.id.llNodata);
		lvl = (PullDownUpListView) findViewById(R.id.listView_book);
	}
	
	
	/**
	 * Hook for subclasses. BaseHandler passes the message, the bundle's "serviceType" value and
	 * its "postData" value, in that order. It does so only when a network is available and the
	 * reply is not the error action.
	 */
	public void handerMsg(Message msg, String serviceType, String retXml){
		
	}
	
	
	
	/**
	 * Subclasses return their layout here; initControls passes it to setContentView.
	 */
	protected int getViewResId(){
		return 0;
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, so a subclass that needs the receiver again must register it
		// afresh.
		this.unregisterSuspedReceiver();
		try {
			MWProgressDialog.dismissDialog();
		}catch (Exception e){
			Log.e("WSBaseActivity",e.toString());
		}
		MobclickAgent.onPause(this);
	}

	protected void unregisterSuspedReceiver(){
		if(suspedReceiver != null){
			unregisterReceiver(suspedReceiver);
			// Nulling the field keeps a later call from unregistering the same receiver twice.
			suspedReceiver = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void initDatas(){
		
	}
	@Override
	public void initControls() {
		setContentView(getViewResId());
		try {
			// A layout without the nav bar leaves nb null; a failing cast is logged rather than
			// thrown.
			nb = (WSTopNavBar) this.findViewById(R.id.TopnavBar);
		}catch (Exception e){
			Log.e("WSBaseActivity",e.toString());
		}
	}

	public int getNavbarResId() {
		return -1;
	}
	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press is handled; auto-repeat events fall through and return false.
			if (event.getRepeatCount() == 0) {
				if (WScnBaseSlideView.hasOpenedWindow(this.popWnd)) {
                    WScnBaseSlideView.closeWindow(this.popWnd);
                }else{
                	back();
                }
				flag = true;
			}
			break;
		}
		// Other keys return false without calling super.
		return flag;
	}
	
	protected class BaseOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View arg0, boolean arg1) {
			if (arg0.isFocused()) {
				imm.showSoftInput(arg0, 0);
			} else {
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
			}
		}
	};
	
	
	public Class<?> getSearchActivityClass() {
		return null;
	}

	public void back() {
		// The subclass hook runs before either the exit dialog or the finish.
		onBack();
		if (isRootActivity) {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.logo_bg)
			.setTitle(com.ws.epub.R.string.app_name)
			.setMessage(com.ws.epub.R.string.app_name)
			.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
				}
			})
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					// Only the positive button exits; the negative one just dismisses the dialog.
					WSActivityManager.exit();
				}
			}).show();
		} else {
			// Non-root screens leave the manager's stack before finishing.
			activityManager.popActivity();
			finish();

		}
	}
	
	public void onBack() {
		
	}
	
	public void hideKeyboard(TextView txt) {
		imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
	}
	class BackOnClickLisenter implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			self.finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	protected void  hideSoftKyeboard(){
		if(helper!=null){
			helper.stopTimer();
			helper = null;
		}
		// getCurrentFocus() can be null when nothing has focus, so the hide call is wrapped and a
		// failure is only logged.
		helper = new TimerHelper(0, new TimerProcessor() {
			@Override
			public void process() {
				if(imm!=null&&imm.isActive()){
					try {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					}catch (Exception e){
						Log.e("WSBaseActivity",e.toString());
					}
				}
			}
		});
		helper.startTimer();
	}
	
	protected void  showSoftKyeboard(){
		if(helper!=null){
			helper.stopTimer();
			helper = null;
		}
		helper = new TimerHelper(1000, new TimerProcessor() {
			@Override
			public void process() {
				if(imm!=null){
					// toggleSoftInput flips the keyboard's state, so it opens the keyboard only
					// when it is hidden.
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		helper.startTimer();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending keyboard timer and dismisses the progress dialog, so neither outlives
		// the activity.
		activityManager.removeActivity(this);
		if(helper!=null){
			helper.stopTimer();
		}
		MWProgressDialog.dismissDialog();
	}

	/**
	 * Routes replies that carry "postData" and "serviceType" in the message bundle.
	 */
	private class BaseHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				String postData = msg.getData().getString("postData");
				String action = msg.getData().getString("serviceType");
				// Example: with no network, or with serviceType equal to SendAction's
				// httpResultError, the else branch runs: the progress dialog closes and the
				// no-data view is shown.
				if(MWPublic.hasNetwork() && !SendAction.getInstance().httpResultError.equals(action)){
					// Both views are set only by initConList; without them the visibility swap is
					// skipped.
					if(llnodata != null && lvl != null){
						llnodata.setVisibility(View.GONE);
						lvl.setVisibility(View.VISIBLE);
					}
					handerMsg(msg, action, postData);
				}else{
					MWProgressDialog.dismissDialog();
					if(llnodata != null && lvl != null){
						llnodata.setVisibility(View.VISIBLE);
						lvl.setVisibility(View.GONE);
					}
				}
			}catch (Exception e){
				// Any exception, whether from reading the bundle or from inside handerMsg, ends
				// here and only closes the progress dialog.
				MWProgressDialog.dismissDialog();
			}

		}
	}
}
