/*
 * Builds a horizontal bar in code: the left button, a zero-size spacer with layout weight 1, then
 * the right button, all centred vertically. The spacer takes all the spare width, so the two
 * buttons stay at the two ends whatever the bar's width.
 */
package cn.com.ixratra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 导航栏：左右两个按钮
 */
public class MWNavBar extends LinearLayout {
	protected Button mBtnLeft;
	protected Button mBtnRight;

	public MWNavBar(Context context) {
		this(context, null);
	}

	public MWNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mBtnLeft = new Button(context);
		addView(mBtnLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Zero size with weight 1 lets this view absorb all the leftover space between the two
		// buttons.
		addView(new View(context), new LayoutParams(0, 0, 1));
		mBtnRight = new Button(context);
		addView(mBtnRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setLeftButtonBkg(int resId) {
		mBtnLeft.setBackgroundResource(resId);
	}

	public void setRightButtonBkg(int resId) {
		mBtnRight.setBackgroundResource(resId);
	}

	public void setRightButtonOnClickListener(View.OnClickListener listener) {
		mBtnRight.setOnClickListener(listener);
	}
}
