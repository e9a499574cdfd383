/*
 * Full-size loading panel whose content comes entirely from its layout, which the constructor
 * inflates; there are no child views to bind. show() hides it when it is VISIBLE and otherwise
 * makes it VISIBLE. dismiss uses GONE, so the hidden panel takes no layout space.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ixratra.sepreader.spi.ViewCommunalSpi;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

public class WSReadLoaddingView extends LinearLayout implements ViewCommunalSpi,MWIInit{
	/** 上下文 */
	private Context context;
	
	public WSReadLoaddingView(Context context) {
		super(context);
		this.context = context;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		initControls();
	}

	public void initDatas() {}

	public void initControls() {
		LayoutInflater.from(context).inflate(R.layout.wdgt_read_loadding, this, true);
	}

	public void show() {
		if (isShowing()) {
			dismiss();
		} else {
			arise();
		}
	}

	public void dismiss() {
		this.setVisibility(View.GONE);
	}

	/**
	 * Only VISIBLE counts as showing, so show() on an INVISIBLE panel makes it visible.
	 */
	public boolean isShowing() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void arise() {
		this.setVisibility(View.VISIBLE);
	}

}
