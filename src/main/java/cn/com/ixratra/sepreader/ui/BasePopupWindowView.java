/*
 * PopupWindow base whose constructor stores the context, handler and anchor, then runs
 * initControls. initControls calls the initRootView hook, where subclasses assign rootView, then
 * installs it full width, wrap-content height, over a translucent black background. show toggles
 * between arise and dismiss. arise places the popup at the bottom of the anchor's window. Because
 * the hook runs during this constructor, a subclass's own field initialisers have not run yet when
 * its initRootView executes.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.com.ixratra.sepreader.spi.ViewCommunalSpi;
import cn.com.ixratra.utils.MWIInit;

/**
 * @Title: BasePopupWindowView-PopupWindow基类
 * @Description: 通用的PopupWindow
 * 
 */
public abstract class BasePopupWindowView extends PopupWindow implements
		MWIInit, ViewCommunalSpi {
	protected Context context;
	protected View rootView;
	protected View relativeView;
	protected Handler handler;

	public BasePopupWindowView(Context context, Handler handler,
			View relativeView) {
		super(context);
		this.context = context;
		this.relativeView = relativeView;
		this.handler = handler;
		initControls();
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void initControls() {
		// initRootView must assign rootView before setContentView uses it. The default hook leaves
		// it null.
		initRootView();
		this.setContentView(rootView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#e0000000"));
		this.setBackgroundDrawable(dw);
	}

	/**
	 * 初始化rootview
	 */
	protected void initRootView() {

	}

	@Override
	public void show() {
		// Calling show a second time closes the popup, so a single menu button can open and close
		// it.
		if (this.isShowing()) {
			this.dismiss();
		} else {
			this.arise();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

	@Override
	public void arise() {
		this.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0);
	}
}
