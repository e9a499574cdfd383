/*
 * Base activity for screens. onCreate registers the instance with the app-wide activity manager,
 * makes the window fill the screen aligned to the bottom, then calls initDatas and initControls in
 * that order. Subclasses plug in through hook methods that supply the layout and nav bar ids, a
 * search activity, a login password and a login screen. The back key closes an open slide popup if
 * there is one, and otherwise calls back. While the activity is resumed and a password is set, a
 * screen-on broadcast calls startLoginActivity.
 */
package cn.com.ixratra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ixratra.R;
import cn.com.ixratra.app.MWActivityManager;
import cn.com.ixratra.app.MWApp;
import cn.com.ixratra.ui.MWMessageDialog;
import cn.com.ixratra.ui.MWNavBar;
import cn.com.ixratra.ui.MWSlideDialog;
import cn.com.ixratra.ui.MWSlidePopupView;
import cn.com.ixratra.utils.MWIInit;

/**
 * Activity基类
 * 
 * @category Activity基类
 */
public class MWBaseActivity extends Activity implements MWIInit {

	protected Activity parent;
	protected Window window;
	protected ViewGroup rootView;
	protected InputMethodManager imm;

	protected MWActivityManager activityManager;
	
	/**
	 * Created and registered in onResume when a password exists, then unregistered and cleared in
	 * onPause.
	 */
	protected BroadcastReceiver suspedReceiver;

	protected MWBaseActivity self = this;
	
	protected MWNavBar nb;
	public MWSlidePopupView popWnd;

	protected int titleResId;

	/**
	 * When true, back asks the user to confirm exiting the app instead of closing only this
	 * screen. It starts false, so subclasses must set it.
	 */
	protected boolean isRootActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//在继承的子类中，要使用下面的super.onCreate方法
		super.onCreate(savedInstanceState);
		
		//将当前Activity加入Activity管理器
		activityManager = MWApp.getActivityManager();
		// Every instance is pushed here on create. back() pops it again for non-root activities,
		// onDestroy removes it however else it ends, and the root exit path finishes all of them.
		activityManager.pushActivity(this);
		
		parent = getParent();
		
		window = getWindow();
		rootView = (ViewGroup)window.getDecorView();
		
		//窗口全屏，底部对齐
		WindowManager.LayoutParams params = window.getAttributes(); 
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);

		// Fetched before the init hooks run, so showKeyboard and hideKeyboard can be called from
		// inside them.
		imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The data hook runs first, then initControls, which sets the content view and looks up
		// the nav bar.
		initDatas();
		initControls();
	}

	protected int getViewResId() {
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
		
		// Pairs with the registration in onResume, so the screen-on receiver is active only while
		// this activity is in the foreground.
		unregisterSuspedReceiver();
	}

	protected void unregisterSuspedReceiver() {
		if (suspedReceiver != null) {
			this.unregisterReceiver(suspedReceiver);
			// Clearing the field makes a second call do nothing, and lets the next registration
			// create a new receiver.
			suspedReceiver = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However it was finished or recreated, a destroyed instance leaves the manager.
		activityManager.removeActivity(this);
	}

	protected void onUpdate() {

	}

	@Override
	public void initDatas() {

	}

	@Override
	public void initControls() {
		setContentView(getViewResId());

		try {
			// If the found view is not an MWNavBar, the ClassCastException is swallowed and nb
			// stays null.
			nb = (MWNavBar) findViewById(getNavbarResId());
		} catch (Exception ex) {
		}
	}

	public int getNavbarResId() {
		return -1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-down of a press counts, so holding back does not close several
			// screens. Returning true consumes the event, so the platform's default finish does
			// not also run.
			if (event.getRepeatCount() == 0) {
				if (MWSlidePopupView.hasOpenedWindow(popWnd)) {
					MWSlidePopupView.closeWindow(popWnd);
					handled = true;
				} else {
					back();
					handled = true;
				}
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			if (event.getRepeatCount() == 0) {
				// With the default null class the key stays unhandled and onKeyDown returns false.
				Class<?> clsSearch = getSearchActivityClass();
				if (clsSearch != null) {
					Intent i = new Intent(this, clsSearch);
					// An existing instance of the search screen is brought forward instead of a
					// new one being stacked.
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
					handled = true;
				}

			}
			break;
		}

		return handled;
	}

	public Class<?> getSearchActivityClass() {
		return null;
	}

	public void back() {
		onBack();
		if (isRootActivity) {

			MWMessageDialog.show(self,
					String.format(getString(R.string.confrim_exit), getString(R.string.app_name)), new MWSlideDialog.ButtonOnClickListener() {
				

						@Override
						public void onClick(View view) {
							if (view.getId() == R.id.btnOK) {

								// All managed activities are finished before the process is
								// killed, and only when the OK button was pressed.
								activityManager.finshAllActivities();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					});

		} else {
			// The manager is updated before this screen is finished.
			activityManager.popActivity();
			finish();
		}
	}
	
	public void onBack() {

	}

	/**
	 * 显示键盘
	 * 
	 * @param txt
	 *            获得焦点和输入信息
	 */
	public void showKeyboard(EditText txt) {
		txt.setFocusable(true);
		txt.requestFocus();
		imm.showSoftInput(txt, 0);
	}

	/**
	 * 延迟显示键盘
	 * 
	 * @param txt
	 */
	public void delayShowKeyboard(final EditText txt) {
		// Shows the keyboard after 500 ms, giving the field time to be attached. new Handler()
		// binds to the calling thread's Looper, so call this from the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				showKeyboard(txt);
			}
		}, 500);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param txt
	 *            txt.getWindowToken()
	 */
	public void hideKeyboard(TextView txt) {
		imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
	}
	

	public void registerSuspedRecevicer() {
		// An empty password means no receiver is registered, which is the default outcome. A null
		// return would throw here.
		if(this.getLoginPassword().length()==0){
			return;
		}
		
		//屏幕点亮时跳转到登录界面
		if (suspedReceiver == null) {
			suspedReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					startLoginActivity();
				}
			};
		}
		// Screen-on broadcasts are delivered only to receivers registered at runtime like this
		// one, not to receivers declared in the manifest.
		this.registerReceiver(suspedReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	public String getLoginPassword() {
		return "";
	}

	public void startLoginActivity() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on every resume, balancing the unregister in onPause.
		registerSuspedRecevicer();
	}
}
