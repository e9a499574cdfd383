/*
 * Tab-host counterpart of the base activity. onCreate makes the window fill the screen aligned to
 * the bottom, then calls initDatas and initControls, which sets the layout from getViewResId. The
 * back key closes an open slide popup of the current tab's activity if there is one, and otherwise
 * runs onBack and finishes. Unlike the base activity, it does not register with the activity
 * manager.
 */
package cn.com.ixratra.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import cn.com.ixratra.ui.MWSlidePopupView;
import cn.com.ixratra.utils.MWIInit;

public class MWTabActivity extends TabActivity implements MWIInit {

	protected Activity parent;
	protected ViewGroup rootView;
	protected Window window;
	protected MWTabActivity self = this;
	/**
	 * Stored by setTabId for subclasses; it is not read here.
	 */
	protected int mTabId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parent = getParent();
		window = getWindow();
		rootView = (ViewGroup) window.getDecorView();

		WindowManager.LayoutParams params = window.getAttributes(); 
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);

		initDatas();
		initControls();
	}

	public void setTabId(int tabId) {
		mTabId = tabId;
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void initControls() {
		setContentView(getViewResId());
	}

	// 获得当前layout的资源ID
	public int getViewResId() {
		// Default layout id of 0; subclasses override it.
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
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				TabHost tabHost = getTabHost();
				// The current tab's view must come from an MWBaseActivity, otherwise this cast
				// throws ClassCastException.
				MWBaseActivity tmp = (MWBaseActivity) tabHost
						.getCurrentView().getContext();
				if (MWSlidePopupView.hasOpenedWindow(tmp.popWnd)) {
					MWSlidePopupView.closeWindow(tmp.popWnd);
					handled = true;
				} else {
					back();
					handled = true;
				}
			}
			break;
		}

		return handled;
	}

	public void back() {
		onBack();
		// Finishes without asking for confirmation and without updating any activity manager.
		finish();
	}

	public void onBack() {

	}
}
